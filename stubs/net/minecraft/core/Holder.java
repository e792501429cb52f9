/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** A registry entry with its key, when it has one. */
public record Holder<T>(T value, ResourceKey<T> key) {
    public Optional<ResourceKey<T>> unwrapKey() {
        return Optional.ofNullable(key);
    }
}
