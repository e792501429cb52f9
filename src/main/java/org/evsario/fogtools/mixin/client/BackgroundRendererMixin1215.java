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

/**
 * Adjusts the fog color and fog parameters computed by {@code FogRenderer},
 * which returns a {@code Vector4f} for the fog color and
 * {@code FogParameters} for the fog data.
 */
@Mixin(FogRenderer.class)
public class BackgroundRendererMixin1215 {

    /**
     * Override the sky/fog color returned by {@code computeFogColor}.
     * We read the current color, pass it through {@link FogEngine#applyFogColor},
     * then overwrite the returned vector.
     */
    @Inject(method = "computeFogColor", at = @At("RETURN"))
    private static void fogtools$applyFogColor(
            Camera camera, float tickProgress, ClientLevel world, int viewDistance,
            float skyDarkness, CallbackInfoReturnable<Vector4f> cir) {
        FogEngine engine = FogEngine.INSTANCE;
        // While fog is inactive the vanilla result passes through untouched.
        if (!engine.isFogActive()) return;

        Vector4f vanillaColor = cir.getReturnValue();
        // Only RGB is copied out, and the entries are read back after applyFogColor.
        float[] color = {vanillaColor.x(), vanillaColor.y(), vanillaColor.z()};
        engine.applyFogColor(color);
        // The returned vector is changed in place, so no new return value is set; alpha (w) stays
        // as vanilla computed it.
        vanillaColor.set(color[0], color[1], color[2], vanillaColor.w());
    }

    /**
     * Override the fog start/end distances, shape and color returned by {@code setupFog}.
     */
    @Inject(
            method = "setupFog",
            at = @At("RETURN"),
            cancellable = true
    )
    private static void fogtools$overrideFog(
            Camera camera, FogRenderer.FogMode fogType, Vector4f fogColor,
            float viewDistance, boolean thickenFog, float tickProgress,
            CallbackInfoReturnable<FogParameters> cir) {
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isFogActive()) return;

        FogParameters vanillaFog = cir.getReturnValue();
        float start = engine.applyStart(vanillaFog.start());
        float end   = engine.applyEnd(vanillaFog.end());
        float[] color = engine.getLastFogColor();

        // Start is capped at end minus 0.1 so it always stays below end; for example, start 50 and
        // end 40 give start 39.9. The shape is always SPHERE, and only alpha is kept from the
        // vanilla result.
        cir.setReturnValue(new FogParameters(
                Math.min(start, end - 0.1f),
                end,
                FogShape.SPHERE,
                color[0], color[1], color[2],
                vanillaFog.alpha()
        ));
    }
}
