/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Consumer;

/** A render pass that records what it draws: its label and the quads of each indexed draw. */
public class RenderPass implements AutoCloseable {
    private final String label;
    private final Consumer<String> log;
    private RenderPipeline pipeline;

    RenderPass(String label, Consumer<String> log) {
        this.label = label;
        this.log = log;
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void setUniform(String name, GpuBufferSlice value) {
    }

    public void setVertexBuffer(int slot, GpuBuffer buffer) {
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {
    }

    public void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instanceCount) {
        if (pipeline == null) {
            throw new IllegalStateException("No pipeline set");
        }
        log.accept(label + " quads=" + indexCount / 6);
    }

    @Override
    public void close() {
    }
}
