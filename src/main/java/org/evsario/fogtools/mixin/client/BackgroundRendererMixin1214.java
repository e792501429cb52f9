/*
 * Mixin hooks on FogRenderer that let FogEngine adjust the fog color and distances each time
 * vanilla computes them, and do nothing while FogEngine.isFogActive() is false. The color hook
 * edits the vector vanilla returns. The fog-setup hook then builds new FogParameters from
 * engine-adjusted start and end, a spherical shape, the engine's last fog color and vanilla's
 * alpha.
 */
package org.evsario.fogtools.mixin.client;

import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogParameters;
import net.minecraft.client.renderer.FogRenderer;

import org.evsario.fogtools.core.FogEngine;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FogRenderer.class)
public class BackgroundRendererMixin1214 {

    @Inject(method = "computeFogColor", at = @At("RETURN"))
    private static void fogtools$applyFogColor(
            Camera camera,
            float tickProgress,
            ClientLevel world,
            int viewDistance,
            float skyDarkness,
            CallbackInfoReturnable<Vector4f> cir) {
        // The early return leaves vanilla's color untouched when fog is off.
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isFogActive()) {
            return;
        }

        Vector4f vanillaColor = cir.getReturnValue();
        // FogEngine.applyFogColor works on a float array, so RGB is copied out and written back
        // after it runs, in place into the returned vector.
        float[] color = new float[]{vanillaColor.x(), vanillaColor.y(), vanillaColor.z()};
        engine.applyFogColor(color);
        // Alpha (w) is carried over unchanged, and no new return value is set because the same
        // vector object is modified.
        vanillaColor.set(color[0], color[1], color[2], vanillaColor.w());
    }

    @Inject(method = "setupFog", at = @At("RETURN"), cancellable = true)
    private static void fogtools$overrideFog(
            Camera camera,
            FogRenderer.FogMode fogType,
            Vector4f fogColor,
            float viewDistance,
            boolean thickenFog,
            float tickProgress,
            CallbackInfoReturnable<FogParameters> cir) {
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isFogActive()) {
            return;
        }

        FogParameters vanillaFog = cir.getReturnValue();
        // A start pushed past the end is clamped below: start 200 with end 150 becomes 149.9.
        float start = engine.applyStart(vanillaFog.start());
        float end = engine.applyEnd(vanillaFog.end());
        // The color comes from the engine, not from the fogColor argument vanilla passed in.
        float[] color = engine.getLastFogColor();

        // Keep the fog start strictly below the end distance
        cir.setReturnValue(new FogParameters(
                Math.min(start, end - 0.1f),
                end,
                FogShape.SPHERE,
            color[0],
            color[1],
            color[2],
                vanillaFog.alpha()));
    }
}
