/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.resource;

/** A frame-graph resource as one pass leaves it. */
public class ResourceHandle<T> {
    private final T value;

    public ResourceHandle(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
