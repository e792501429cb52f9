/* Stand-in for the Minecraft client under older Mojang names, called by classes from other versions (built, not joined): compile-only, plain. */
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
