/*
 * Rewrites Sodium's fog parameters inside a fog renderer through reflection, so the fog engine's
 * color and distance adjustments reach Sodium as well. Sodium's presence is probed once and
 * cached, and the reflective handles are looked up on the first call made while fog is active,
 * then reused. Any reflective or runtime failure sets a flag that makes every later call return at
 * once.
 */
package org.evsario.fogtools.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.evsario.fogtools.core.FogEngine;

/**
 * Optional compatibility bridge that overrides Sodium's fog parameters, resolved lazily through reflection.
 */
public final class SodiumFogCompat {

    /**
     * Null until the first apply call probes for the class, then fixed for the rest of the
     * session.
     */
    private static Boolean sodiumPresent;
    /**
     * Never cleared, so a single failure turns the bridge off for good.
     */
    private static boolean failed;

    /**
     * All handles are resolved together, and a non-null parametersField stands for the whole set.
     * A failure partway through sets failed, so a partly filled set is never used.
     */
    private static Field parametersField;
    private static Constructor<?> constructor;
    private static Method alphaMethod;
    private static Method envStartMethod;
    private static Method envEndMethod;
    private static Method renderStartMethod;
    private static Method renderEndMethod;

    private SodiumFogCompat() {}

    private static boolean isClassPresent(String name) {
        try {
            // Passing false for initialize checks that the class exists without running its static
            // initializers.
            Class.forName(name, false, SodiumFogCompat.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Replaces Sodium's {@code FogParameters} in the given {@code FogRenderer} with adjusted distances
     * and the engine's fog color. No-op if Sodium isn't present, fog is inactive, or an earlier attempt failed.
     */
    public static void apply(Object fogRenderer) {
        if (sodiumPresent == null) {
            sodiumPresent = isClassPresent("net.caffeinemc.mods.sodium.client.util.FogParameters");
        }
        if (!sodiumPresent || failed) return;

        FogEngine engine = FogEngine.INSTANCE;
        if (!engine.isFogActive()) return;

        try {
            if (parametersField == null) {
                parametersField = fogRenderer.getClass().getDeclaredField("parameters");
                parametersField.setAccessible(true);

                Class<?> type = Class.forName("net.caffeinemc.mods.sodium.client.util.FogParameters");
                constructor = type.getDeclaredConstructor(float.class, float.class, float.class, float.class, float.class, float.class, float.class, float.class);
                constructor.setAccessible(true);
                alphaMethod = type.getMethod("alpha");
                envStartMethod = type.getMethod("environmentalStart");
                envEndMethod = type.getMethod("environmentalEnd");
                renderStartMethod = type.getMethod("renderStart");
                renderEndMethod = type.getMethod("renderEnd");
            }

            // Null means the renderer holds no parameters yet, so it is left untouched.
            Object current = parametersField.get(fogRenderer);
            if (current == null) return;

            // Alpha passes through unchanged. The starts and ends go through the engine's start
            // and end adjustments, and RGB comes from the engine's last fog color.
            float alpha = (float) alphaMethod.invoke(current);
            float envStart = engine.applyStart((float) envStartMethod.invoke(current));
            float envEnd = engine.applyEnd((float) envEndMethod.invoke(current));
            float renderStart = engine.applyStart((float) renderStartMethod.invoke(current));
            float renderEnd = engine.applyEnd((float) renderEndMethod.invoke(current));
            float[] color = engine.getLastFogColor();

            // Arguments go in the order used here: red, green, blue, alpha, then the environmental
            // start and end, then the render start and end.
            parametersField.set(fogRenderer, constructor.newInstance(color[0], color[1], color[2], alpha, envStart, envEnd, renderStart, renderEnd));
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.err.println("[FogTools] Failed to override Sodium fog parameters: " + e);
            failed = true;
        }
    }
}
