package org.evsario.fogtools.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;

import org.evsario.fogtools.client.VersionedGradientSkyRenderer;
import org.evsario.fogtools.core.FogEngine;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Version-specific mixin for Minecraft 1.21.1.
 * This targets Mojmap methods.
 */
@Mixin(LevelRenderer.class)
public class WorldRendererMixin1211 {

    /**
     * Handle sky rendering and optional vanilla sky cancellation.
     * When the vanilla sky is to be cancelled, renders our gradient sky at the
     * start of the sky phase and skips the vanilla sky.
     */
    @Inject(
            method = "renderSky",
            at = @At("HEAD"),
            cancellable = true
    )
    private void fogtools$handleSkyHead(
            Matrix4f modelViewMatrix,
            Matrix4f projectionMatrix,
            float tickDelta,
            Camera camera,
            boolean thickFog,
            Runnable fogCallback,
            CallbackInfo ci
    ) {
        FogEngine engine = FogEngine.INSTANCE;
        // Sky handling is gated on isActive, but cloud hiding uses isFogActive, so the two can
        // differ.
        if (!engine.isActive()) return;

        if (engine.shouldCancelVanillaSky()) {
            // Render our gradient sky here at HEAD since vanilla stuff will be skipped
            VersionedGradientSkyRenderer.render(modelViewMatrix, projectionMatrix, true);
            // Cancelling at HEAD returns before the TAIL hook, so the gradient is drawn once, not
            // twice.
            ci.cancel();
        }
    }

    /**
     * Renders our gradient sky after the vanilla sky elements.
     */
    @Inject(
            method = "renderSky",
            at = @At("TAIL")
    )
    private void fogtools$handleSkyTail(
            Matrix4f modelViewMatrix,
            Matrix4f projectionMatrix,
            float tickDelta,
            Camera camera,
            boolean thickFog,
            Runnable fogCallback,
            CallbackInfo ci
    ) {
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isActive()) return;

        // This runs only when the vanilla sky was not cancelled, so the gradient is drawn over it.
        VersionedGradientSkyRenderer.render(modelViewMatrix, projectionMatrix, false);
    }

    /**
     * Cancel cloud rendering.
     */
    @Inject(
            method = "renderClouds",
            at = @At("HEAD"),
            cancellable = true
    )
    private void fogtools$cancelClouds(
            PoseStack matrices,
            Matrix4f projectionMatrix,
            Matrix4f modelViewMatrix,
            float tickDelta,
            double cameraX,
            double cameraY,
            double cameraZ,
            CallbackInfo ci
    ) {
        FogEngine engine = FogEngine.INSTANCE;
        // Clouds are hidden only while fog is active, even when shouldHideClouds is true.
        if (!engine.isFogActive()) return;

        if (engine.shouldHideClouds()) {
            // This skips the whole vanilla cloud pass for this frame.
            ci.cancel();
        }
    }
}
