/* Stand-in for the Minecraft client under older Mojang names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.FogShape;

public record FogParameters(float start, float end, FogShape shape, float red, float green, float blue, float alpha) {
}
