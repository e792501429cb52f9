/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Memory that vertices are written into. */
public class ByteBufferBuilder implements AutoCloseable {
    private ByteBuffer buffer;

    public ByteBufferBuilder(int capacity) {
        this.buffer = ByteBuffer.allocate(Math.max(16, capacity)).order(ByteOrder.LITTLE_ENDIAN);
    }

    ByteBuffer reserve(int bytes) {
        if (buffer.remaining() < bytes) {
            ByteBuffer bigger = ByteBuffer.allocate(buffer.capacity() * 2 + bytes).order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        return buffer;
    }

    ByteBuffer written() {
        return buffer.duplicate().flip();
    }

    @Override
    public void close() {
        buffer = null;
    }
}
