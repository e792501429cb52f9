/*
 * Hooks the vanilla fog renderer so the shared fog engine can adjust fog colour and fog distances
 * after vanilla has computed them. Each hook returns early, leaving vanilla values untouched, when
 * the engine reports fog as inactive. Colour is edited in place on the result vector. Distances
 * are rewritten on the returned fog data, with starts passed through the engine's start mapping
 * and ends through its end mapping.
 */
package org.evsario.fogtools.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.evsario.fogtools.core.FogEngine;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Fog colour/distance override. Targets {@code net.minecraft.client.renderer.fog.FogRenderer}. */
@Mixin(FogRenderer.class)
public abstract class BackgroundRendererMixin262 {

    /**
     * Runs at the end so the engine works on vanilla's finished colour.
     */
    @Inject(method = "computeFogColor", at = @At("TAIL"))
    private void fogtools$applyFogColor(Camera camera, float partialTick, ClientLevel level,
            int renderDistanceChunks, float darkenWorldAmount, Vector4f result, CallbackInfo ci) {
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isFogActive()) return;
        float[] rgb = {result.x(), result.y(), result.z()};
        engine.applyFogColor(rgb);
        // The engine's edits to the array are copied back, and alpha is kept from vanilla.
        result.set(rgb[0], rgb[1], rgb[2], result.w());
    }

    @Inject(method = "setupFog", at = @At("RETURN"))
    private void fogtools$overrideFogDistances(Camera camera, int renderDistanceChunks, DeltaTracker deltaTracker,
            float darkenWorldAmount, ClientLevel level, CallbackInfoReturnable<FogData> cir) {
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isFogActive()) return;
        FogData data = cir.getReturnValue();
        data.environmentalStart = engine.applyStart(data.environmentalStart);
        data.environmentalEnd = engine.applyEnd(data.environmentalEnd);
        data.renderDistanceStart = engine.applyStart(data.renderDistanceStart);
        data.renderDistanceEnd = engine.applyEnd(data.renderDistanceEnd);
        // Sky and cloud have only an end, so they go through applyEnd alone.
        data.skyEnd = engine.applyEnd(data.skyEnd);
        data.cloudEnd = engine.applyEnd(data.cloudEnd);
        // Starts are capped at end minus 0.1 so they always stay below their ends.
        data.environmentalStart = Math.min(data.environmentalStart, data.environmentalEnd - 0.1F);
        // For example, a mapped start of 50 with a mapped end of 30 becomes 29.9.
        data.renderDistanceStart = Math.min(data.renderDistanceStart, data.renderDistanceEnd - 0.1F);
    }
}
