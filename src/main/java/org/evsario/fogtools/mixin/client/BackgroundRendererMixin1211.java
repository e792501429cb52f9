/*
 * Adjusts vanilla fog by hooking the end of three FogRenderer methods and passing the values they
 * produced through FogEngine.INSTANCE. Each hook returns at once unless isFogActive() is true.
 * setupColor's hook reads the shadowed colour fields, lets the engine adjust them and uses the
 * result as the clear colour. levelFogColor's hook does the same for the shader fog colour.
 * setupFog's hook adjusts the shader start and end distances and forces spherical fog.
 */
package org.evsario.fogtools.mixin.client;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;

import org.evsario.fogtools.core.FogEngine;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Version-specific mixin for Minecraft 1.21.1.
 * This targets Mojmap methods.
 */
@Mixin(FogRenderer.class)
public class BackgroundRendererMixin1211 {

    /**
     * Vanilla's static fog colour components; these hooks only read them, after setupColor has
     * filled them in.
     */
    @Shadow
    private static float fogRed;

    @Shadow
    private static float fogGreen;

    @Shadow
    private static float fogBlue;

    @Inject(
            method = "setupColor",
            at = @At("TAIL")
    )
    private static void fogtools$applyClearColor(
            Camera camera,
            float tickProgress,
            ClientLevel world,
            int viewDistance,
            float skyDarkness,
            CallbackInfo ci
    ) {
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isFogActive()) return;

        // Adjust the vanilla fog color through the engine
        float[] color = {fogRed, fogGreen, fogBlue};
        // The clear colour below is read back from this array, so the engine's changes count only
        // if written into it.
        engine.applyFogColor(color);

        // Clear color matches the fog color for a seamless horizon
        RenderSystem.clearColor(color[0], color[1], color[2], 0F);
    }

    @Inject(
            method = "levelFogColor",
            at = @At("TAIL")
    )
    private static void fogtools$overrideFogColor(CallbackInfo ci) {
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isFogActive()) return;

        // Re-apply the engine color to the shader fog color
        float[] rgba = RenderSystem.getShaderFogColor();
        // Only RGB goes to the engine; alpha from the shader colour is not passed on.
        float[] color = {rgba[0], rgba[1], rgba[2]};
        engine.applyFogColor(color);

        RenderSystem.setShaderFogColor(color[0], color[1], color[2]);
    }

    @Inject(
            method = "setupFog",
            at = @At("TAIL")
    )
    private static void fogtools$overrideFogDistances(
            Camera camera,
            FogRenderer.FogMode fogType,
            float viewDistance,
            boolean thickenFog,
            float tickProgress,
            CallbackInfo ci
    ) {
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isFogActive()) return;

        // Both distances start from what vanilla setupFog just wrote, so the engine adjusts them
        // rather than replacing them.
        float start = engine.applyStart(RenderSystem.getShaderFogStart());
        float end   = engine.applyEnd(RenderSystem.getShaderFogEnd());

        // Guard against start > end
        start = Math.min(start, end - 0.1F);

        // Example: start 200, end 150 gives start 149.9, keeping start strictly below end.
        RenderSystem.setShaderFogStart(start);
        RenderSystem.setShaderFogEnd(end);
        // Set on every active call, whatever shape vanilla chose.
        RenderSystem.setShaderFogShape(FogShape.SPHERE);
    }
}
