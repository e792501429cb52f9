/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.buffers;

/** A buffer on the GPU: here only its size in bytes. */
public class GpuBuffer implements AutoCloseable {
    private final long size;

    public GpuBuffer(long size) {
        this.size = size;
    }

    public long size() {
        return size;
    }

    @Override
    public void close() {
    }
}
