/*
 * Mixin hooks on LevelRenderer's frame-graph build that swap or extend the sky pass with the
 * gradient sky renderer and can drop the cloud pass. At the start of addSkyPass, when FogEngine is
 * active and asks for it, a gradient sky pass is added and the vanilla sky pass is cancelled. A
 * cancelled HEAD injection returns before the TAIL injection runs, so in that case only
 * render(true) is queued. Otherwise a render(false) overlay pass is queued after the vanilla sky.
 * The sky hooks check isActive(), while the cloud hook checks isFogActive() together with
 * shouldHideClouds().
 */
package org.evsario.fogtools.mixin.client;

import com.mojang.blaze3d.framegraph.FrameGraphBuilder;
import com.mojang.blaze3d.framegraph.FramePass;

import net.minecraft.client.Camera;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.renderer.FogParameters;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.world.phys.Vec3;

import org.evsario.fogtools.client.VersionedGradientSkyRenderer;
import org.evsario.fogtools.core.FogEngine;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class WorldRendererMixin1214 {
    /**
     * Shadowed render-target bundle; its main handle is reassigned by each added pass.
     */
    @Shadow
    @Final
    private LevelTargetBundle targets;

    @Inject(method = "addSkyPass(Lcom/mojang/blaze3d/framegraph/FrameGraphBuilder;Lnet/minecraft/client/Camera;FLnet/minecraft/client/renderer/FogParameters;)V", at = @At("HEAD"), cancellable = true)
    private void fogtools$handleSkyHead(
            FrameGraphBuilder frameGraphBuilder,
            Camera camera,
            float tickDelta,
            FogParameters fog,
            CallbackInfo ci) {
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isActive()) {
            return;
        }

        // Replace the vanilla sky pass with the gradient sky pass
        if (engine.shouldCancelVanillaSky()) {
            FramePass framePass = frameGraphBuilder.addPass("fogtools_gradient_sky");
            // readsAndWrites returns a new handle for the main target, and storing it back makes
            // later passes depend on this one, which keeps pass order.
            this.targets.main = framePass.readsAndWrites(this.targets.main);
            framePass.executes(() -> VersionedGradientSkyRenderer.render(true));
            ci.cancel();
        }
    }

    @Inject(method = "addSkyPass(Lcom/mojang/blaze3d/framegraph/FrameGraphBuilder;Lnet/minecraft/client/Camera;FLnet/minecraft/client/renderer/FogParameters;)V", at = @At("TAIL"))
    private void fogtools$handleSkyTail(
            FrameGraphBuilder frameGraphBuilder,
            Camera camera,
            float tickDelta,
            FogParameters fog,
            CallbackInfo ci) {
        if (!FogEngine.INSTANCE.isActive()) {
            return;
        }

        // Reached only when the HEAD hook did not cancel, so this overlay sits on top of vanilla's
        // sky.
        FramePass framePass = frameGraphBuilder.addPass("fogtools_gradient_overlay");
        this.targets.main = framePass.readsAndWrites(this.targets.main);
        framePass.executes(() -> VersionedGradientSkyRenderer.render(false));
    }

    @Inject(method = "addCloudsPass", at = @At("HEAD"), cancellable = true)
    private void fogtools$cancelClouds(
            FrameGraphBuilder frameGraphBuilder,
            Matrix4f modelViewMatrix,
            Matrix4f projectionMatrix,
            CloudStatus cloudRenderMode,
            Vec3 cameraPos,
            float tickDelta,
            int ticks,
            float cloudHeight,
            CallbackInfo ci) {
        FogEngine engine = FogEngine.INSTANCE;
        // Cancelling at HEAD means no cloud pass is added to the frame graph for this frame.
        if (engine.isFogActive() && engine.shouldHideClouds()) {
            ci.cancel();
        }
    }
}
