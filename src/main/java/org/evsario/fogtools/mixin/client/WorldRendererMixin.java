/*
 * Decides, while Fogtoolsrender is active, whether class_761's method_62200 sky step and
 * method_62204 cloud step run, and whether a gradient is drawn. In gradient mode with the sky off,
 * the head of method_62200 adds a "fogtools_gradient_sky" frame pass and cancels the original
 * step. In gradient mode with the sky on, the tail adds a "fogtools_gradient_overlay" pass after
 * the original step. Outside gradient mode, a disabled sky is simply cancelled. Clouds are
 * cancelled whenever the sky is off.
 */
package org.evsario.fogtools.mixin.client;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_4063;
import net.minecraft.class_4184;
import net.minecraft.class_761;
import net.minecraft.class_9909;
import net.minecraft.class_9916;
import net.minecraft.class_9960;

import org.evsario.fogtools.client.Fogtoolsrender;
import org.evsario.fogtools.client.GradientSkyRenderer;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin({class_761.class})
public class WorldRendererMixin {
   // Its field_53091 is handed to each added pass, and the pass's returned value is stored back
   // into it.
   @Shadow
   @Final
   private class_9960 field_53081;

   @Inject(method = {"method_62200"}, at = {@At("HEAD")}, cancellable = true)
   private void fogtools$handleSkyHead(class_9909 frameGraphBuilder, class_4184 camera, GpuBufferSlice fogBuffer, CallbackInfo ci) {
      if (Fogtoolsrender.isActive()) {
         if (Fogtoolsrender.isGradientMode()) {
            if (!Fogtoolsrender.isSkyEnabled()) {
               // Conjugating the camera rotation inverts it. The matrix is built when the pass is
               // added and is captured by the lambda.
               Matrix4f viewMatrix = (new Matrix4f()).rotation((new Quaternionf(camera.method_23767())).conjugate());
               class_9916 framePass = frameGraphBuilder.method_61911("fogtools_gradient_sky");
               // Code that reads field_53091 after this point gets the value returned for this
               // pass.
               this.field_53081.field_53091 = framePass.method_61933(this.field_53081.field_53091);
               framePass.method_61929(() -> {
                  // Evaluated when the pass executes, not when it is added, so it reads the
                  // settings current at that time. Alpha at or below 0.001 draws nothing.
                  float alpha = Fogtoolsrender.getGradientAlpha() * Fogtoolsrender.getOpacity();
                  if (alpha > 0.001F) {
                     float[] top = Fogtoolsrender.getGradientTopColor();
                     float[] center = Fogtoolsrender.getGradientCenterColor();
                     float[] bottom = Fogtoolsrender.getGradientBottomColor();
                     GradientSkyRenderer.render(top, center, bottom, Fogtoolsrender.getGradientDirection(), alpha, viewMatrix);
                  }
               });
               // Cancelled only after the pass is added, so the gradient takes the place of the
               // original sky step.
               ci.cancel();
            }
         } else {
            if (!Fogtoolsrender.isSkyEnabled()) {
               ci.cancel();
            }

         }
      }
   }

   // Handles only gradient mode with the sky on. Because it runs after the original method body,
   // the overlay pass is added after that body's own work.
   @Inject(method = {"method_62200"}, at = {@At("TAIL")}, cancellable = false)
   private void fogtools$handleSkyTail(class_9909 frameGraphBuilder, class_4184 camera, GpuBufferSlice fogBuffer, CallbackInfo ci) {
      if (Fogtoolsrender.isActive()) {
         if (Fogtoolsrender.isGradientMode()) {
            if (Fogtoolsrender.isSkyEnabled()) {
               Matrix4f viewMatrix = (new Matrix4f()).rotation((new Quaternionf(camera.method_23767())).conjugate());
               class_9916 framePass = frameGraphBuilder.method_61911("fogtools_gradient_overlay");
               this.field_53081.field_53091 = framePass.method_61933(this.field_53081.field_53091);
               framePass.method_61929(() -> {
                  float alpha = Fogtoolsrender.getGradientAlpha() * Fogtoolsrender.getOpacity();
                  if (alpha > 0.001F) {
                     float[] top = Fogtoolsrender.getGradientTopColor();
                     float[] center = Fogtoolsrender.getGradientCenterColor();
                     float[] bottom = Fogtoolsrender.getGradientBottomColor();
                     GradientSkyRenderer.render(top, center, bottom, Fogtoolsrender.getGradientDirection(), alpha, viewMatrix);
                  }
               });
            }
         }
      }
   }

   @Inject(method = {"method_62204"}, at = {@At("HEAD")}, cancellable = true)
   private void fogtools$cancelClouds(class_9909 frameGraphBuilder, class_4063 cloudRenderMode, class_243 cameraPos, long time, float tickDelta, int ticks, float cloudHeight, CallbackInfo ci) {
      // Applies in both gradient and plain modes.
      if (Fogtoolsrender.isActive() && !Fogtoolsrender.isSkyEnabled()) {
         ci.cancel();
      }

   }
}
