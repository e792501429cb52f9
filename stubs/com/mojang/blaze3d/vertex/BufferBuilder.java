/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.vertex;

/** Writes position-colour vertices. */
public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder buffer;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;

    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.buffer = buffer;
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        buffer.reserve(format.getVertexSize()).putFloat(x).putFloat(y).putFloat(z);
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        buffer.reserve(4).put((byte) red).put((byte) green).put((byte) blue).put((byte) alpha);
        return this;
    }

    /** The mesh; with no vertices there is nothing to build. */
    public MeshData buildOrThrow() {
        if (vertices == 0) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return new MeshData(buffer.written(), new MeshData.DrawState(format, vertices, mode.indexCount(vertices), mode,
                VertexFormat.IndexType.INT));
    }
}
