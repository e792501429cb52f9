/*
 * Blends fog color and fog distances from class_758 toward the values in Fogtoolsrender's current
 * snapshot, weighted by Fogtoolsrender's opacity. At the return of method_62185 it records the
 * computed color and then edits the returned Vector4f in place. Inside method_3211 it intercepts
 * the call to method_71110, records the render distances and eases every distance toward the
 * snapshot's start and end. When Sodium is loaded, the return of method_3211 also rebuilds the
 * object held in a reflected "parameters" field with the same blends. The reflection handles are
 * cached in static fields, and the first exception turns that Sodium step off.
 */
package org.evsario.fogtools.mixin.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;
import net.minecraft.class_9779;

import org.evsario.fogtools.client.Fogtoolsrender;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public abstract class BackgroundRendererMixin {
   /**
    * Shadow of the target's method_71110; this empty body never runs, and calls to it reach the
    * target's own method.
    */
   @Shadow
   private void method_71110(ByteBuffer buffer, int offset, Vector4f color, float envStart, float envEnd, float rdStart, float rdEnd, float skyEnd, float cloudEnd) {
   }

   /**
    * Lazily cached loader answer; null means the check has not run yet.
    */
   @Unique
   private static Boolean fogtools$sodiumPresent = null;
   /**
    * Filled on the first Sodium override together with the constructor below; while it is null the
    * lookups are attempted again.
    */
   @Unique
   private static Field fogtools$parametersField = null;
   @Unique
   private static Constructor<?> fogtools$fogParamsCtor = null;
   /**
    * Once set by any exception in the Sodium step, that step is skipped for the rest of the
    * class's lifetime.
    */
   @Unique
   private static boolean fogtools$sodiumReflectionFailed = false;

   @Unique
   private static boolean fogtools$isSodiumPresent() {
      if (fogtools$sodiumPresent == null) {
         fogtools$sodiumPresent = FabricLoader.getInstance().isModLoaded("sodium");
      }

      return fogtools$sodiumPresent;
   }

   @Inject(method = {"method_62185"}, at = {@At("RETURN")})
   private void fogtools$captureVanillaColor(class_4184 camera, float tickProgress, class_638 world, int viewDistance, float skyDarkness, CallbackInfoReturnable<Vector4f> cir) {
      // The returned vector is changed in place, so the caller receives the blended color without
      // the return value being replaced.
      Vector4f vanillaColor = cir.getReturnValue();
      float red = vanillaColor.x();
      float green = vanillaColor.y();
      float blue = vanillaColor.z();
      // Recorded before blending, so Fogtoolsrender always sees the unblended color.
      Fogtoolsrender.captureVanillaColor(red, green, blue);
      Fogtoolsrender.Snapshot snapshot = Fogtoolsrender.getCurrentSnapshot();
      if (snapshot.customActive()) {
         float opacity = Fogtoolsrender.getOpacity();
         float r;
         float g;
         float b;
         if (Fogtoolsrender.isGradientMode()) {
            // Example: gradient alpha 0.5 and opacity 0.8 give 0.4, so red 0.2 toward a background
            // red of 0.7 becomes 0.2 + 0.5 × 0.4 = 0.4.
            float alpha = Fogtoolsrender.getGradientAlpha() * opacity;
            float[] bgColor;
            // Radial gradients take the bottom color; every other direction takes the center
            // color.
            if (Fogtoolsrender.getGradientDirection() == Fogtoolsrender.GradientDirection.RADIAL) {
               bgColor = Fogtoolsrender.getGradientBottomColor();
            } else {
               bgColor = Fogtoolsrender.getGradientCenterColor();
            }

            r = red + (bgColor[0] - red) * alpha;
            g = green + (bgColor[1] - green) * alpha;
            b = blue + (bgColor[2] - blue) * alpha;
            vanillaColor.set(r, g, b, vanillaColor.w());
         } else {
            // Linear blend: opacity 0 keeps the computed color, and opacity 1 gives the snapshot
            // color exactly. The w component is left as it was.
            r = red + (snapshot.red() - red) * opacity;
            g = green + (snapshot.green() - green) * opacity;
            b = blue + (snapshot.blue() - blue) * opacity;
            vanillaColor.set(r, g, b, vanillaColor.w());
         }
      }

   }

   @Redirect(method = {"method_3211"}, at = @At(
      value = "INVOKE",
      target = "Lnet/minecraft/class_758;method_71110(Ljava/nio/ByteBuffer;ILorg/joml/Vector4f;FFFFFF)V"
   ))
   private void fogtools$redirectFogDistances(class_758 instance, ByteBuffer buffer, int offset, Vector4f color, float envStart, float envEnd, float rdStart, float rdEnd, float skyEnd, float cloudEnd) {
      // Records the distances before any blending, whether or not the custom fog is active.
      Fogtoolsrender.captureVanillaDistances(rdStart, rdEnd);
      Fogtoolsrender.Snapshot snapshot = Fogtoolsrender.getCurrentSnapshot();
      if (snapshot.customActive()) {
         float opacity = Fogtoolsrender.getOpacity();
         float customStart = snapshot.start();
         float customEnd = snapshot.end();
         float t = opacity;
         // smootherstep easing of the opacity for the distance blend
         float distOpacity = t * t * t * (t * (t * 6.0F - 15.0F) + 10.0F);
         // Start values move toward the snapshot's start, and all end values, sky and cloud
         // included, move toward its end. Example: opacity 0.25 eases to about 0.104, so envEnd
         // 192 with a custom end of 32 becomes roughly 192 − 160 × 0.104 ≈ 175.4.
         envStart += (customStart - envStart) * distOpacity;
         envEnd += (customEnd - envEnd) * distOpacity;
         rdStart += (customStart - rdStart) * distOpacity;
         rdEnd += (customEnd - rdEnd) * distOpacity;
         skyEnd += (customEnd - skyEnd) * distOpacity;
         cloudEnd += (customEnd - cloudEnd) * distOpacity;
      }

      // The redirect replaces the original call, so this forwarding call is what still hands the
      // values to method_71110.
      this.method_71110(buffer, offset, color, envStart, envEnd, rdStart, rdEnd, skyEnd, cloudEnd);
   }

   @Inject(method = {"method_3211"}, at = {@At("RETURN")})
   private void fogtools$overrideSodiumFogParameters(class_4184 camera, int fogType, class_9779 tickCounter, float viewDistance, class_638 world, CallbackInfoReturnable<Vector4f> cir) {
      // Runs only when Sodium is loaded, no earlier attempt has failed, Fogtoolsrender is active
      // and the snapshot is custom-active.
      if (fogtools$isSodiumPresent()) {
         if (!fogtools$sodiumReflectionFailed) {
            if (Fogtoolsrender.isActive()) {
               Fogtoolsrender.Snapshot snapshot = Fogtoolsrender.getCurrentSnapshot();
               if (snapshot.customActive()) {
                  try {
                     if (fogtools$parametersField == null) {
                        // Lookups run only while the field handle is null. After they succeed,
                        // later frames reuse the cached Field and Constructor.
                        fogtools$parametersField = class_758.class.getDeclaredField("parameters");
                        fogtools$parametersField.setAccessible(true);
                        Class<?> fpClass = Class.forName("net.caffeinemc.mods.sodium.client.util.FogParameters");
                        // Eight-float constructor, called with the order red, green, blue, alpha,
                        // environmental start and end, then render start and end.
                        fogtools$fogParamsCtor = fpClass.getDeclaredConstructor(Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE);
                        fogtools$fogParamsCtor.setAccessible(true);
                     }

                     Object currentParams = fogtools$parametersField.get(this);
                     // An unset parameters object is left alone, and the failure flag stays clear.
                     if (currentParams == null) {
                        return;
                     }

                     // Accessors are looked up again on each call from the stored object's runtime
                     // class; only the constructor is cached.
                     Class<?> fpClass = currentParams.getClass();
                     float red = (Float)fpClass.getMethod("red").invoke(currentParams);
                     float green = (Float)fpClass.getMethod("green").invoke(currentParams);
                     float blue = (Float)fpClass.getMethod("blue").invoke(currentParams);
                     float alpha = (Float)fpClass.getMethod("alpha").invoke(currentParams);
                     float envStart = (Float)fpClass.getMethod("environmentalStart").invoke(currentParams);
                     float envEnd = (Float)fpClass.getMethod("environmentalEnd").invoke(currentParams);
                     float rdStart = (Float)fpClass.getMethod("renderStart").invoke(currentParams);
                     float rdEnd = (Float)fpClass.getMethod("renderEnd").invoke(currentParams);
                     // When the redirect ran earlier in the same method_3211 call, these distances
                     // replace the ones it recorded.
                     Fogtoolsrender.captureVanillaDistances(rdStart, rdEnd);
                     float opacity = Fogtoolsrender.getOpacity();
                     float customStart = snapshot.start();
                     float customEnd = snapshot.end();
                     float t = opacity;
                     // smootherstep easing of the opacity for the distance blend
                     float distOpacity = t * t * t * (t * (t * 6.0F - 15.0F) + 10.0F);
                     // Uses the same eased weight as the redirect, but this object carries only
                     // environmental and render distances, so there are no sky or cloud ends to
                     // move.
                     float newEnvStart = envStart + (customStart - envStart) * distOpacity;
                     float newEnvEnd = envEnd + (customEnd - envEnd) * distOpacity;
                     float newRdStart = rdStart + (customStart - rdStart) * distOpacity;
                     float newRdEnd = rdEnd + (customEnd - rdEnd) * distOpacity;
                     float newRed;
                     float newGreen;
                     float newBlue;
                     if (Fogtoolsrender.isGradientMode()) {
                        float gradAlpha = Fogtoolsrender.getGradientAlpha() * opacity;
                        float[] bgColor;
                        if (Fogtoolsrender.getGradientDirection() == Fogtoolsrender.GradientDirection.RADIAL) {
                           bgColor = Fogtoolsrender.getGradientBottomColor();
                        } else {
                           bgColor = Fogtoolsrender.getGradientCenterColor();
                        }

                        newRed = red + (bgColor[0] - red) * gradAlpha;
                        newGreen = green + (bgColor[1] - green) * gradAlpha;
                        newBlue = blue + (bgColor[2] - blue) * gradAlpha;
                     } else {
                        newRed = red + (snapshot.red() - red) * opacity;
                        newGreen = green + (snapshot.green() - green) * opacity;
                        newBlue = blue + (snapshot.blue() - blue) * opacity;
                     }

                     // Alpha is passed through unchanged. The new object replaces the old one
                     // rather than changing it.
                     Object newParams = fogtools$fogParamsCtor.newInstance(newRed, newGreen, newBlue, alpha, newEnvStart, newEnvEnd, newRdStart, newRdEnd);
                     fogtools$parametersField.set(this, newParams);
                  } catch (Exception e) {
                     // Any reflective, cast or constructor exception is logged, and the failure
                     // flag stops all further attempts.
                     System.err.println("[FogTools] Failed to override Sodium fog parameters: " + e.getMessage());
                     fogtools$sodiumReflectionFailed = true;
                  }

               }
            }
         }
      }
   }
}
