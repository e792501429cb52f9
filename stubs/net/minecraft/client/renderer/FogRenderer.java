/* Stand-in for the Minecraft client under older Mojang names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft.client.renderer;

/** The fog renderer of 1.20 to 1.21.5. */
public class FogRenderer {
    public enum FogMode {
        FOG_SKY,
        FOG_TERRAIN
    }
}
