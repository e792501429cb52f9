/*
 * Draws the sky mesh that FogEngine builds, as a single indexed quad draw. Every public overload
 * only chooses a render target and a view matrix before calling draw. draw refills the one shared
 * static mesh, copies its vertices into a position-colour quad buffer and uploads them. It then
 * binds the shared quad index buffer and a per-draw transform, and draws into the target's colour
 * and depth. Because the mesh is shared, one draw must finish before the next begins.
 */
package org.evsario.fogtools.client;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;

import org.evsario.fogtools.core.FogEngine;
import org.evsario.fogtools.core.SkyMesh;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Draws the engine's sky mesh (gradient dome and aurora) as position-colour quads, the way
 * {@link GradientSkyRenderer} draws its sphere. Each overload serves one renderer version's hook;
 * all of them draw through {@link #draw}.
 */
public final class VersionedGradientSkyRenderer {

    /**
     * Refilled by each draw call; its contents belong to the draw in progress.
     */
    private static final SkyMesh MESH = new SkyMesh();

    private VersionedGradientSkyRenderer() {}

    /** Frame-graph pass of 26.2: draws into the pass's target. */
    public static void render(boolean vanillaSkyCancelled, RenderTarget target) {
        draw(vanillaSkyCancelled, target, RenderSystem.getModelViewMatrix());
    }

    /** Frame-graph pass of 1.21.4: draws into the main target. */
    public static void render(boolean vanillaSkyCancelled) {
        draw(vanillaSkyCancelled, Minecraft.getInstance().getMainRenderTarget(), RenderSystem.getModelViewMatrix());
    }

    /** Frame-graph pass of 1.21.8, with the view matrix of the frame. */
    public static void render(boolean vanillaSkyCancelled, Matrix4f viewMatrix) {
        draw(vanillaSkyCancelled, Minecraft.getInstance().getMainRenderTarget(), viewMatrix);
    }

    /** Sky hook of 1.21.1, with its model-view and projection matrices. */
    public static void render(Matrix4f modelViewMatrix, Matrix4f projectionMatrix, boolean vanillaSkyCancelled) {
        draw(vanillaSkyCancelled, Minecraft.getInstance().getMainRenderTarget(), modelViewMatrix);
    }

    private static void draw(boolean vanillaSkyCancelled, RenderTarget target, Matrix4f viewMatrix) {
        // The engine fills MESH and reports whether there is anything to draw; on false, no buffer
        // or render pass is created.
        if (!FogEngine.INSTANCE.buildSkyMesh(MESH, vanillaSkyCancelled)) {
            return;
        }
        int vertices = MESH.vertexCount();
        // Sized exactly to the mesh. A position-colour vertex is 16 bytes, 12 for the three floats
        // and 4 for the colour, so 400 vertices take 6,400 bytes. try-with-resources frees the
        // native memory.
        try (ByteBufferBuilder allocator = new ByteBufferBuilder(vertices * DefaultVertexFormat.POSITION_COLOR.getVertexSize())) {
            // In QUADS mode every four consecutive vertices form one quad.
            BufferBuilder buffer = new BufferBuilder(allocator, VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            for (int v = 0; v < vertices; v++) {
                // The packed colour is split into channels with the same helpers FogColor uses.
                int color = MESH.color(v);
                buffer.addVertex(MESH.x(v), MESH.y(v), MESH.z(v))
                        .setColor(SkyMesh.red(color), SkyMesh.green(color), SkyMesh.blue(color), SkyMesh.alpha(color));
            }
            // buildOrThrow throws when no vertex was added, so a mesh reported as drawable must
            // hold at least one quad.
            try (MeshData mesh = buffer.buildOrThrow()) {
                MeshData.DrawState params = mesh.drawState();
                GpuBuffer vertexBuffer = DefaultVertexFormat.POSITION_COLOR.uploadImmediateVertexBuffer(mesh.vertexBuffer());
                // Quads carry no index data of their own. The shared sequential buffer turns each
                // quad into two triangles, six indices per four vertices, and getBuffer grows it
                // to at least indexCount.
                RenderSystem.AutoStorageIndexBuffer shapeIndex = RenderSystem.getSequentialBuffer(VertexFormat.Mode.QUADS);
                GpuBuffer indexBuffer = shapeIndex.getBuffer(params.indexCount());
                // The model-view is the given view matrix, with a white colour modulator (no
                // tint), a zero offset and an identity texture matrix.
                GpuBufferSlice dynamicTransforms = RenderSystem.getDynamicUniforms()
                        .writeTransform(viewMatrix, new Vector4f(1f, 1f, 1f, 1f), new Vector3f(0f, 0f, 0f), new Matrix4f());
                // The pass label shows whether the mesh replaces the vanilla sky or is drawn over
                // it.
                String label = vanillaSkyCancelled ? "fogtools_gradient_sky" : "fogtools_gradient_overlay";
                // The pass draws into the target's colour and depth without clearing either, since
                // both clear values are empty.
                try (RenderPass renderPass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                        () -> label, target.getColorTextureView(), OptionalInt.empty(),
                        target.getDepthTextureView(), OptionalDouble.empty())) {
                    renderPass.setPipeline(RenderPipelines.DEBUG_QUADS);
                    RenderSystem.bindDefaultUniforms(renderPass);
                    renderPass.setUniform("DynamicTransforms", dynamicTransforms);
                    renderPass.setVertexBuffer(0, vertexBuffer);
                    renderPass.setIndexBuffer(indexBuffer, shapeIndex.type());
                    // Draws all indices of the mesh once, starting from index and vertex zero.
                    renderPass.drawIndexed(0, 0, params.indexCount(), 1);
                }
            }
        }
    }
}
