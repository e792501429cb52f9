/*
 * Adds code to the end of two FogRenderer methods, and changes the render state vanilla just set
 * only while FogEngine.INSTANCE reports fog active. The colour hook copies the three shadowed
 * static fields into an array and lets the engine adjust it in place. It then sends the result to
 * both the clear colour and the shader fog colour. The distance hook passes the current shader fog
 * start and end through the engine, forces a spherical fog shape and reapplies the adjusted
 * colour.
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

/** Applies fog colour + distances over vanilla's RenderSystem state. */
@Mixin(FogRenderer.class)
public class BackgroundRendererMixin120 {

    /**
     * Both hooks read these three shadowed values as the starting colour; nothing here writes
     * them.
     */
    @Shadow private static float f_109010_;
    @Shadow private static float f_109011_;
    @Shadow private static float f_109012_;

    @Inject(method = "m_109018_", at = @At("TAIL"))
    private static void fogtools$applyFogColor(Camera camera, float tickProgress, ClientLevel world,
            int viewDistance, float skyDarkness, CallbackInfo ci) {
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isFogActive()) {
            return;
        }
        // The floats are copied into a new array, so changes made by applyFogColor never reach the
        // shadowed fields.
        float[] color = new float[]{f_109010_, f_109011_, f_109012_};
        engine.applyFogColor(color);
        // The clear colour is always set with alpha 0, whatever the engine returns.
        RenderSystem.clearColor(color[0], color[1], color[2], 0.0F);
        RenderSystem.setShaderFogColor(color[0], color[1], color[2]);
    }

    @Inject(method = "m_234172_", at = @At("TAIL"))
    private static void fogtools$overrideFogDistances(Camera camera, FogRenderer.FogMode fogType, float viewDistance,
            boolean thickenFog, float tickProgress, CallbackInfo ci) {
        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isFogActive()) {
            return;
        }
        float fogStart = engine.applyStart(RenderSystem.getShaderFogStart());
        float fogEnd = engine.applyEnd(RenderSystem.getShaderFogEnd());
        // Start is clamped to at least 0.1 below end. For example, an adjusted start of 80 with an
        // end of 64 becomes 63.9.
        RenderSystem.setShaderFogStart(Math.min(fogStart, fogEnd - 0.1F));
        RenderSystem.setShaderFogEnd(fogEnd);
        // The shape is set to SPHERE every time, replacing the shape vanilla chose.
        RenderSystem.setShaderFogShape(FogShape.SPHERE);

        // Reapply the adjusted fog colour alongside the distances.
        float[] color = new float[]{f_109010_, f_109011_, f_109012_};
        // The colour is computed again from the shadowed fields, but only the shader fog colour is
        // set here, not the clear colour.
        engine.applyFogColor(color);
        RenderSystem.setShaderFogColor(color[0], color[1], color[2]);
    }
}
