/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.shaders.FogShape;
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

    /** AutoStorageIndexBuffer, under its intermediary name: for the other versions' renderers. */
    public static final class class_5590 {
        /** getIndexBuffer */
        public GpuBuffer method_68274(int indexCount) {
            return new GpuBuffer(indexCount * 4L);
        }

        /** getIndexType */
        public VertexFormat.IndexType method_31924() {
            return VertexFormat.IndexType.INT;
        }
    }

    public static class_5590 getSequentialBuffer(VertexFormat.class_5596 mode) {
        return new class_5590();
    }

    // Shader fog state of the older renderers (other versions, built, not joined).
    public static void clearColor(float red, float green, float blue, float alpha) {
    }

    public static void setShaderFogColor(float red, float green, float blue) {
    }

    public static float[] getShaderFogColor() {
        return new float[4];
    }

    public static float getShaderFogStart() {
        return 0.0F;
    }

    public static float getShaderFogEnd() {
        return 0.0F;
    }

    public static void setShaderFogStart(float start) {
    }

    public static void setShaderFogEnd(float end) {
    }

    public static void setShaderFogShape(FogShape shape) {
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
