/* Stand-in for the Minecraft client under older Mojang names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft.resources;

/** The id of 1.20 to 1.21.10, before it was renamed Identifier. */
public record ResourceLocation(String namespace, String path) {
}
