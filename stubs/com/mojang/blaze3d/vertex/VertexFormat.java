/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.nio.ByteBuffer;

/** A vertex layout: its size in bytes. */
public class VertexFormat {
    public enum Mode {
        TRIANGLES(3, 3),
        QUADS(4, 6);

        public final int primitiveLength;
        private final int indicesPerPrimitive;

        Mode(int primitiveLength, int indicesPerPrimitive) {
            this.primitiveLength = primitiveLength;
            this.indicesPerPrimitive = indicesPerPrimitive;
        }

        public int indexCount(int vertices) {
            return vertices / primitiveLength * indicesPerPrimitive;
        }
    }

    /** Mode, under its intermediary name (DrawMode). */
    public enum class_5596 {
        /** QUADS */
        field_27382
    }

    public enum IndexType {
        SHORT,
        INT
    }

    private final int vertexSize;

    public VertexFormat(int vertexSize) {
        this.vertexSize = vertexSize;
    }

    public int getVertexSize() {
        return vertexSize;
    }

    public GpuBuffer uploadImmediateVertexBuffer(ByteBuffer vertices) {
        return new GpuBuffer(vertices.remaining());
    }
}
