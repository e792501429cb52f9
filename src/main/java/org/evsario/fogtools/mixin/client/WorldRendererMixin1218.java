/*
 * Hooks the renderer's sky and cloud frame-graph setup. When the fog engine is active, the sky
 * head hook can swap the vanilla sky pass for a gradient-sky pass and cancel the rest of the
 * method. Otherwise the tail hook adds a gradient overlay pass after the vanilla sky. The cloud
 * hook drops the cloud pass when fog is active and clouds should be hidden. Both sky hooks
 * reassign the shared main target handle.
 */
package org.evsario.fogtools.mixin.client;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.framegraph.FrameGraphBuilder;
import com.mojang.blaze3d.framegraph.FramePass;

import net.minecraft.client.Camera;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.world.phys.Vec3;

import org.evsario.fogtools.client.VersionedGradientSkyRenderer;
import org.evsario.fogtools.core.FogEngine;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class WorldRendererMixin1218 {

    /**
     * Each pass that declares readsAndWrites on main returns a new handle, which must be stored
     * back so later passes depend on this one.
     */
    @Shadow
    @Final
    private LevelTargetBundle targets;

    @Inject(
            method = "addSkyPass(Lcom/mojang/blaze3d/framegraph/FrameGraphBuilder;Lnet/minecraft/client/Camera;FLcom/mojang/blaze3d/buffers/GpuBufferSlice;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void fogtools$handleSkyHead(
            FrameGraphBuilder frameGraphBuilder,
            Camera camera,
            float tickDelta,
            GpuBufferSlice fogBuffer,
            CallbackInfo ci
    ) {
        FogEngine engine = FogEngine.INSTANCE;

        if (!engine.isActive()) {
            return;
        }

        // Cancelling here also skips the tail hook, so the overlay pass is added only when the
        // vanilla sky runs.
        if (engine.shouldCancelVanillaSky()) {
            // The conjugate of the camera's unit rotation is its inverse, giving a rotation-only
            // world-to-view matrix with no translation.
            Matrix4f viewMatrix = new Matrix4f()
                    .rotation(new Quaternionf(camera.rotation()).conjugate());

            FramePass framePass = frameGraphBuilder.addPass("fogtools_gradient_sky");
            this.targets.main = framePass.readsAndWrites(this.targets.main);
            // The lambda captures the matrix built now and runs later, when the graph executes.
            framePass.executes(() -> VersionedGradientSkyRenderer.render(true, viewMatrix));

            ci.cancel();
        }
    }

    /**
     * Reached only when the head hook did not cancel, so this pass is ordered after the vanilla
     * sky pass.
     */
    @Inject(
            method = "addSkyPass(Lcom/mojang/blaze3d/framegraph/FrameGraphBuilder;Lnet/minecraft/client/Camera;FLcom/mojang/blaze3d/buffers/GpuBufferSlice;)V",
            at = @At("TAIL")
    )
    private void fogtools$handleSkyTail(
            FrameGraphBuilder frameGraphBuilder,
            Camera camera,
            float tickDelta,
            GpuBufferSlice fogBuffer,
            CallbackInfo ci
    ) {
        if (!FogEngine.INSTANCE.isActive()) {
            return;
        }

        Matrix4f viewMatrix = new Matrix4f()
                .rotation(new Quaternionf(camera.rotation()).conjugate());

        FramePass framePass = frameGraphBuilder.addPass("fogtools_gradient_overlay");
        this.targets.main = framePass.readsAndWrites(this.targets.main);
        framePass.executes(() -> VersionedGradientSkyRenderer.render(false, viewMatrix));
    }

    @Inject(
            method = "addCloudsPass(Lcom/mojang/blaze3d/framegraph/FrameGraphBuilder;Lnet/minecraft/client/CloudStatus;Lnet/minecraft/world/phys/Vec3;FIF)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void fogtools$cancelClouds(
            FrameGraphBuilder frameGraphBuilder,
            CloudStatus cloudRenderMode,
            Vec3 cameraPos,
            float tickDelta,
            int ticks,
            float cloudHeight,
            CallbackInfo ci
    ) {
        FogEngine engine = FogEngine.INSTANCE;

        // Gated on isFogActive rather than isActive, unlike the sky hooks.
        if (engine.isFogActive() && engine.shouldHideClouds()) {
            ci.cancel();
        }
    }
}
