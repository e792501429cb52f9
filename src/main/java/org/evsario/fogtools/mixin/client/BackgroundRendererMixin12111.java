/*
 * Hooks the fog renderer at three points. While the fog engine reports active fog, the computed
 * fog color is recolored in place and each fog distance written to the fog buffer goes through the
 * engine's start or end adjustment. After setupFog returns, the Sodium bridge may rewrite Sodium's
 * own parameters. When fog is inactive, the first two hooks keep the vanilla values; the Sodium
 * hook runs every time and does its own activity check.
 */
package org.evsario.fogtools.mixin.client;

import java.nio.ByteBuffer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.evsario.fogtools.client.SodiumFogCompat;
import org.evsario.fogtools.core.FogEngine;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Applies FogTools fog color and distances to {@code FogRenderer} for the 1.21.11 profile. */
@Mixin(FogRenderer.class)
public abstract class BackgroundRendererMixin12111 {
    /**
     * Shadow of the renderer's buffer writer, so the redirect can still perform the original write
     * with adjusted arguments.
     */
    @Shadow
    private void updateBuffer(
            ByteBuffer buffer,
            int index,
            Vector4f color,
            float environmentalStart,
            float environmentalEnd,
            float renderDistanceStart,
            float renderDistanceEnd,
            float skyEnd,
            float cloudEnd
    ) {}

    /**
     * Changes the returned vector itself rather than replacing the return value, so the caller
     * sees the engine's color.
     */
    @Inject(method = "computeFogColor", at = @At("RETURN"))
    private void fogtools$applyFogColor(
            Camera camera,
            float tickProgress,
            ClientLevel world,
            int viewDistance,
            float skyDarkness,
            CallbackInfoReturnable<Vector4f> cir
    ) {
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isFogActive()) return;

        Vector4f vanillaColor = cir.getReturnValue();
        // Alpha is kept, and only RGB goes to applyFogColor. The array is read back after that
        // call, so the engine's changes are made in it.
        float[] color = {vanillaColor.x(), vanillaColor.y(), vanillaColor.z()};
        engine.applyFogColor(color);
        vanillaColor.set(color[0], color[1], color[2], vanillaColor.w());
    }

    /**
     * Replaces the updateBuffer call inside setupFog. The original write happens only through the
     * call at the end of this method, so dropping that call would leave the fog buffer unwritten.
     */
    @Redirect(
            method =
                    "setupFog(Lnet/minecraft/client/Camera;ILnet/minecraft/client/DeltaTracker;FLnet/minecraft/client/multiplayer/ClientLevel;)Lorg/joml/Vector4f;",
            at =
                    @At(
                            value = "INVOKE",
                            target =
                                    "Lnet/minecraft/client/renderer/fog/FogRenderer;updateBuffer(Ljava/nio/ByteBuffer;ILorg/joml/Vector4f;FFFFFF)V"
                    )
    )
    private void fogtools$redirectFogDistances(
            FogRenderer instance,
            ByteBuffer buffer,
            int index,
            Vector4f color,
            float environmentalStart,
            float environmentalEnd,
            float renderDistanceStart,
            float renderDistanceEnd,
            float skyEnd,
            float cloudEnd
    ) {
        FogEngine engine = FogEngine.INSTANCE;
        if (engine.isFogActive()) {
            environmentalStart = engine.applyStart(environmentalStart);
            environmentalEnd = engine.applyEnd(environmentalEnd);
            renderDistanceStart = engine.applyStart(renderDistanceStart);
            renderDistanceEnd = engine.applyEnd(renderDistanceEnd);
            // Sky and cloud have only an end value, so they get only the end adjustment.
            skyEnd = engine.applyEnd(skyEnd);
            cloudEnd = engine.applyEnd(cloudEnd);
            // Starts are capped at end minus 0.1 so they always stay below their ends.
            environmentalStart = Math.min(environmentalStart, environmentalEnd - 0.1F);
            // For example, a start adjusted to 50 against an end adjusted to 40 is lowered to
            // 39.9. A start of 10 against an end of 40 is left as it is.
            renderDistanceStart = Math.min(renderDistanceStart, renderDistanceEnd - 0.1F);
        }

        // Runs in both branches, with the vanilla values when fog is inactive.
        this.updateBuffer(
                buffer,
                index,
                color,
                environmentalStart,
                environmentalEnd,
                renderDistanceStart,
                renderDistanceEnd,
                skyEnd,
                cloudEnd
        );
    }

    /**
     * Runs after setupFog returns, so Sodium's parameters are rewritten only once vanilla fog
     * setup for this call is done.
     */
    @Inject(
            method =
                    "setupFog(Lnet/minecraft/client/Camera;ILnet/minecraft/client/DeltaTracker;FLnet/minecraft/client/multiplayer/ClientLevel;)Lorg/joml/Vector4f;",
            at = @At("RETURN")
    )
    private void fogtools$overrideSodiumFogParameters(
            Camera camera,
            int fogType,
            DeltaTracker tickCounter,
            float viewDistance,
            ClientLevel world,
            CallbackInfoReturnable<Vector4f> cir
    ) {
        // Passes this renderer, whose parameters field the bridge reads and replaces by
        // reflection.
        SodiumFogCompat.apply(this);
    }
}
