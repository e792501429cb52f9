/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.DynamicUniforms;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();

    private RenderSystem() {
    }

    /** Shared index buffers for a primitive mode. */
    public static final class AutoStorageIndexBuffer {
        public GpuBuffer getBuffer(int indexCount) {
            return new GpuBuffer(indexCount * 4L);
        }

        public VertexFormat.IndexType type() {
            return VertexFormat.IndexType.INT;
        }
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static AutoStorageIndexBuffer getSequentialBuffer(VertexFormat.Mode mode) {
        return new AutoStorageIndexBuffer();
    }

    public static DynamicUniforms getDynamicUniforms() {
        return DYNAMIC_UNIFORMS;
    }

    public static Matrix4f getModelViewMatrix() {
        return new Matrix4f();
    }

    public static void bindDefaultUniforms(RenderPass pass) {
    }
}
