/*
 * Holds a fog description as mutable public fields: radius, density, gradient orientation, sky
 * flag, opacity, fade times, and an ordered list of colour stops, each of which can cycle through
 * timed colours. The factory methods fill a new instance and run sanitize, which clamps every
 * field into range and sorts stops by position; fields edited directly stay unchecked until
 * sanitize runs again. colorAt turns a wall-clock millisecond time into a stop's current colour,
 * and copy gives a deep copy for independent editing.
 */
package org.evsario.fogtools.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class FogProfile {

    public enum Rotation {
        RADIAL,
        LINEAL,
        CUSTOM
    }

    /**
     * Bounds applied by sanitize. MAX_FADE caps fadeIn, fadeOut and every stop and key tick count;
     * for tick counts, colorAt's 50 ms per tick makes that 60 seconds per segment.
     */
    public static final int MAX_STOPS = 16;
    public static final int MAX_TRANSITION_KEYS = 16;
    public static final float MIN_RADIUS = 1.0F;
    public static final float MAX_RADIUS = 2048.0F;
    public static final int MAX_FADE = 1200;

    /**
     * Default for both fades, for a stop's own tick count, and for parsed keys written without
     * ticks; at 50 ms per tick a segment lasts 2 seconds.
     */
    public static final int DEFAULT_TRANSITION_TICKS = 40;

    public float radius = 200.0F;

    public float density = 0.8F;

    public Rotation rotation = Rotation.RADIAL;

    public float customRotation = 0.0F;

    /**
     * After sanitize this holds at least one and at most MAX_STOPS stops, sorted by ascending
     * position in 0..1; two or more make the profile a gradient.
     */
    public final List<ColorStop> colors = new ArrayList<>();

    public boolean sky = true;

    public float opacity = 1.0F;

    public int fadeIn = DEFAULT_TRANSITION_TICKS;

    public int fadeOut = DEFAULT_TRANSITION_TICKS;

    /**
     * Builds a single-stop profile with the colour at position 0 and passes it through sanitize,
     * so out-of-range arguments are clamped rather than rejected.
     */
    public static FogProfile solid(
            float radius,
            float density,
            int argb,
            boolean sky,
            float opacity,
            int fadeIn,
            int fadeOut
    ) {
        FogProfile profile = new FogProfile();
        profile.radius = radius;
        profile.density = density;
        profile.colors.add(new ColorStop(0.0F, argb));
        profile.sky = sky;
        profile.opacity = opacity;
        profile.fadeIn = fadeIn;
        profile.fadeOut = fadeOut;
        return profile.sanitize();
    }

    public static FogProfile gradient(
            Rotation rotation,
            float radius,
            float density,
            int top,
            int center,
            int bottom,
            boolean sky,
            float opacity,
            int fadeIn,
            int fadeOut
    ) {
        // solid has already clamped the scalar arguments; the stop list is then replaced by three
        // fixed stops at 0, 0.5 and 1, which are in range and in ascending order, and sanitize is
        // not run again.
        FogProfile profile = solid(radius, density, top, sky, opacity, fadeIn, fadeOut);
        profile.rotation = rotation;
        profile.colors.clear();
        profile.colors.add(new ColorStop(0.0F, top));
        profile.colors.add(new ColorStop(0.5F, center));
        profile.colors.add(new ColorStop(1.0F, bottom));
        return profile;
    }

    public boolean isGradient() {
        return this.colors.size() >= 2;
    }

    public boolean hasTransitions() {
        for (ColorStop stop : this.colors) {
            if (stop.hasTransition()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each stop goes through ColorStop.copy, which also rebuilds its transition keys, so editing
     * the copy's stops leaves this profile's stops unchanged.
     */
    public FogProfile copy() {
        FogProfile copy = new FogProfile();
        copy.radius = this.radius;
        copy.density = this.density;
        copy.rotation = this.rotation;
        copy.customRotation = this.customRotation;
        for (ColorStop stop : this.colors) {
            copy.colors.add(stop.copy());
        }
        copy.sky = this.sky;
        copy.opacity = this.opacity;
        copy.fadeIn = this.fadeIn;
        copy.fadeOut = this.fadeOut;
        return copy;
    }

    /**
     * Mutates this profile in place and returns it for chaining; it clamps rather than throws, so
     * any field values end up within the limits above.
     */
    public FogProfile sanitize() {
        this.radius = clamp(this.radius, MIN_RADIUS, MAX_RADIUS);
        this.density = clamp(this.density, 0.0F, 1.0F);
        this.opacity = clamp(this.opacity, 0.0F, 1.0F);
        this.fadeIn = clampInt(this.fadeIn, 0, MAX_FADE);
        this.fadeOut = clampInt(this.fadeOut, 0, MAX_FADE);
        // Wraps any angle into [0, 360): for -30, -30 % 360 is -30, adding 360 gives 330, and %
        // 360 keeps 330; for 370 the result is 10.
        this.customRotation = (this.customRotation % 360.0F + 360.0F) % 360.0F;

        // An empty list gets one stop of colour 0xFFFFFFFF at position 0, so there is always a
        // colour to read.
        if (this.colors.isEmpty()) {
            this.colors.add(new ColorStop(0.0F, 0xFFFFFFFF));
        }
        // Excess stops are dropped from the end of the list before sorting, so the ones removed
        // are the last added, not the ones with the highest position.
        while (this.colors.size() > MAX_STOPS) {
            this.colors.remove(this.colors.size() - 1);
        }
        for (ColorStop stop : this.colors) {
            stop.position = clamp(stop.position, 0.0F, 1.0F);
            // Tick counts have a floor of 1, while fades may be 0, so a timed segment never has
            // zero length.
            stop.ticks = clampInt(stop.ticks, 1, MAX_FADE);
            while (stop.transition.size() > MAX_TRANSITION_KEYS) {
                stop.transition.remove(stop.transition.size() - 1);
            }
            for (TransitionKey key : stop.transition) {
                key.ticks = clampInt(key.ticks, 1, MAX_FADE);
            }
        }
        // List.sort is stable, so stops that share a position keep their relative order.
        this.colors.sort(Comparator.comparingDouble(stop -> stop.position));
        return this;
    }

    /**
     * Fog begins at a fraction of radius that shrinks as density grows. Radius 200 with density
     * 0.8 gives 200 × 0.2 = 40. Density 1 would give 0, so the factor is floored at 0.05, giving
     * 10. Density 0 or below is treated as 0.35, giving 130.
     */
    public float startDistance() {
        float d = this.density <= 0.0F ? 0.35F : this.density;
        float startFactor = clamp(1.0F - d, 0.05F, 1.0F);
        return this.radius * startFactor;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private static int clampInt(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    public static final class ColorStop {

        public float position;

        public int argb;

        public int ticks = DEFAULT_TRANSITION_TICKS;

        public final List<TransitionKey> transition = new ArrayList<>();

        public ColorStop(float position, int argb) {
            this.position = position;
            this.argb = argb;
        }

        public boolean hasTransition() {
            return !this.transition.isEmpty();
        }

        public ColorStop copy() {
            ColorStop copy = new ColorStop(this.position, this.argb);
            copy.ticks = this.ticks;
            for (TransitionKey key : this.transition) {
                copy.transition.add(new TransitionKey(key.argb, key.ticks));
            }
            return copy;
        }

        /**
         * Cycles through the base colour and each transition key in turn, then back to the base;
         * each segment lasts its ticks × 50 ms and is eased by smoothstep. With ticks 40 and one
         * key of 20 ticks, the cycle is 2000 + 1000 = 3000 ms. wallMs 3500 maps to t = 500 in the
         * first segment, so s = 0.25, eased to 0.15625.
         */
        public int colorAt(long wallMs) {
            if (this.transition.isEmpty()) {
                return this.argb;
            }

            int count = this.transition.size() + 1;
            long total = Math.max(1, this.ticks) * 50L;
            for (TransitionKey key : this.transition) {
                total += Math.max(1, key.ticks) * 50L;
            }

            // floorMod keeps t in [0, total) even for negative times.
            long t = Math.floorMod(wallMs, total);
            for (int i = 0; i < count; i++) {
                int from = i == 0 ? this.argb : this.transition.get(i - 1).argb;
                // Segment i starts at colour i and runs for that colour's tick count: the base
                // colour's for i = 0, and key i-1's otherwise.
                int length = i == 0 ? this.ticks : this.transition.get(i - 1).ticks;
                long lengthMs = Math.max(1, length) * 50L;
                if (t < lengthMs) {
                    // The last segment blends back to the base colour, closing the loop.
                    int to = i + 1 < count ? this.transition.get(i).argb : this.argb;
                    float s = (float) t / (float) lengthMs;
                    // Smoothstep, 3s² − 2s³, eases the blend so it starts and ends with zero
                    // slope.
                    s = s * s * (3.0F - 2.0F * s);
                    return FogColor.lerpStops(from, to, s);
                }
                t -= lengthMs;
            }
            return this.argb;
        }
    }

    public static final class TransitionKey {

        public int argb;

        public int ticks;

        public TransitionKey(int argb, int ticks) {
            this.argb = argb;
            this.ticks = ticks;
        }
    }
}
