package org.evsario.fogtools.client;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;

import org.evsario.fogtools.FogColors;

/**
 * Client-side fog state holder and by-radius transition computation.
 *
 * <h3>By-radius model</h3>
 * <p>The player specifies a fog <em>radius</em> (how far the fog reaches) and a
 * <em>density</em> (0–1). Start/end render distances are derived:</p>
 * <pre>
 *   end   = radius
 *   start = radius × clamp(1 − density, 0.05, 1)
 * </pre>
 * <p>Higher density → start closer to the player → thicker fog at a given range.
 * A density of 0 falls back to the default of 0.35.</p>
 *
 * <p>Transitions animate from the <em>actual current interpolated state</em> to
 * the new target, so a mid-transition replacement is seamless.</p>
 */
@Environment(EnvType.CLIENT)
public final class Fogtoolsrender {

    /**
     * Gradient fog direction.
     *
     * <ul>
     *   <li>{@link #RADIAL}: top color near the zenith blends into the bottom
     *       color across a band around the horizon; the flat fog uses the
     *       bottom color.</li>
     *   <li>{@link #LINEAL}: colors blend by horizontal angle, damped toward the
     *       center color near the horizon; below the horizon the sphere blends
     *       into the center color, which the flat fog also uses.</li>
     * </ul>
     */
    @Environment(EnvType.CLIENT)
    public enum GradientDirection { RADIAL, LINEAL }

    /** Delegates to {@link FogColors#getColorNames()}. */
    public static Set<String> getColorNames() {
        return FogColors.getColorNames();
    }

    /** Fog snapshot returned per-frame by {@link #getCurrentSnapshot()}. */
    @Environment(EnvType.CLIENT)
    public record Snapshot(float red, float green, float blue, float start, float end, boolean customActive) {}

    /** Density at or below zero is replaced by this default. */
    private static final float DEFAULT_DENSITY = 0.35F;

    /** Minimum progress at the very beginning of a fade-in transition. */
    private static final float BASE_PROGRESS = 0.05F;

    // ── Vanilla captured state ──────────────────────────────────────────────
    private static float vanillaRed   = 0.5F;
    /**
     * Fallback values until the capture methods run. During a fade-out the snapshot reads these
     * fields live, so a capture mid-fade moves the target.
     */
    private static float vanillaGreen = 0.5F;
    private static float vanillaBlue  = 0.5F;
    private static float vanillaStart = 4.0F;
    private static float vanillaEnd   = 64.0F;

    // ── Transition state ────────────────────────────────────────────────────
    private static float fromRed,   fromGreen,  fromBlue,  fromStart,  fromEnd;
    /**
     * from* is the state shown when the current transition began and to* is its target;
     * interpolation runs between the two.
     */
    private static float toRed,     toGreen,    toBlue,    toStart,    toEnd;
    private static int   transitionTicks    = 0;
    /**
     * Wall-clock milliseconds. Progress is elapsed / (transitionTicks × 50 ms), so it follows real
     * time, not game ticks.
     */
    private static long  transitionStartMs  = 0L;

    /**
     * Stays true throughout a fade-out; only the getCurrentSnapshot call that completes the fade
     * sets it false.
     */
    private static boolean active             = false;
    private static boolean returningToVanilla = false;
    /**
     * Default of 40 ticks, which is 2000 ms of fade-out.
     */
    private static int     storedFadeOutTicks = 40;
    private static boolean skyEnabled         = true;
    private static float   opacity            = 1.0F;

    // Cache for getCurrentSnapshot() to avoid recomputation within 2 ms
    private static Snapshot cachedSnapshot = null;
    private static long cachedSnapshotMs = -1L;

    /**
     * Every state change must call this, or the next call within 2 ms could return a snapshot
     * built from the old transition.
     */
    private static void invalidateCache() {
        cachedSnapshot = null;
        cachedSnapshotMs = -1L;
    }

    // ── Gradient state ─────────────────────────────────────────────────────────
    private static boolean                gradientMode       = false;
    private static GradientDirection      gradientDirection  = GradientDirection.RADIAL;
    /**
     * Not reset when fog clears; read them only while isGradientMode is true.
     */
    private static float gradTopRed,    gradTopGreen,    gradTopBlue;
    private static float gradCenterRed, gradCenterGreen, gradCenterBlue;
    private static float gradBottomRed, gradBottomGreen, gradBottomBlue;

    private Fogtoolsrender() {}

    /** Stores the vanilla fog color. */
    public static void captureVanillaColor(final float red, final float green, final float blue) {
        vanillaRed   = red;
        vanillaGreen = green;
        vanillaBlue  = blue;
    }

    /** Stores the vanilla fog start/end distances. */
    public static void captureVanillaDistances(final float start, final float end) {
        vanillaStart = start;
        vanillaEnd   = end;
    }

    /**
     * Sets a flat-color fog by radius.
     *
     * <p>If fog is already active the transition starts from the <em>current interpolated
     * render state</em>, providing seamless mid-transition replacement.</p>
     *
     * @param radius       fog end distance in blocks — how far away the fog fully blocks visibility
     * @param rgb          packed 0xRRGGBB fog color
     * @param density      0–1; controls how close the start is to the player (higher = thicker near player)
     * @param sky          render fog on sky layer
     * @param fogOpacity   0–1 overall alpha multiplier
     * @param fadeInTicks  ticks to animate from current state to fog
     * @param fadeOutTicks ticks to animate back to vanilla when {@link #removeFog()} is called
     */
    public static void setFog(
            final float radius, final int rgb, final float density,
            final boolean sky, final float fogOpacity,
            final int fadeInTicks, final int fadeOutTicks) {

        // Read before from/to are overwritten, so the new transition starts from what is on screen
        // now, even mid-fade.
        final Snapshot cur = getCurrentSnapshot();

        // Radius is held to 1–2048 blocks and density to 0–1 before the start distance is derived.
        final float r = class_3532.method_15363(radius,  1.0F,   2048.0F);
        final float d = class_3532.method_15363(density, 0.0F,   1.0F);

        fromRed   = cur.red;   fromGreen = cur.green; fromBlue = cur.blue;
        fromStart = cur.start; fromEnd   = cur.end;

        // Unpacks 0xRRGGBB into 0–1 floats: 0xFF8800 gives 1.0, about 0.533 and 0.0. Bits above
        // the low 24 are ignored.
        toRed   = ((rgb >> 16) & 0xFF) / 255F;
        toGreen = ((rgb >> 8)  & 0xFF) / 255F;
        toBlue  = (rgb         & 0xFF) / 255F;
        toEnd   = r;
        // Radius 100 with density 0.5 gives start 50; density 0 gives 65.
        toStart = computeStartDistance(r, d);

        // Negative durations become 0, which jumps straight to the target.
        transitionTicks   = Math.max(0, fadeInTicks);
        transitionStartMs = System.currentTimeMillis();
        storedFadeOutTicks = Math.max(0, fadeOutTicks);

        // The sky flag and opacity switch immediately; they are not part of the animated state.
        skyEnabled = sky;
        opacity    = class_3532.method_15363(fogOpacity, 0.0F, 1.0F);

        active             = true;
        returningToVanilla = false;
        // Always leaves gradient mode; setGradientFog turns it back on after this call.
        gradientMode       = false;
        invalidateCache();
    }

    /**
     * Sets a gradient fog by radius.
     *
     * @param radius       fog end distance in blocks
     * @param topRgb       top-level color (0xRRGGBB)
     * @param centerRgb    center-level color (0xRRGGBB)
     * @param bottomRgb    bottom-level color (0xRRGGBB)
     * @param density      0–1; controls start distance
     * @param sky          whether to render fog on the sky layer
     * @param fogOpacity   0–1 overall alpha multiplier
     * @param direction    {@link GradientDirection#RADIAL} or {@link GradientDirection#LINEAL}
     * @param fadeInTicks  ticks to animate from current state to fog
     * @param fadeOutTicks ticks to animate back to vanilla when {@link #removeFog()} is called
     */
    public static void setGradientFog(
            final float radius,
            final int topRgb, final int centerRgb, final int bottomRgb,
            final float density,
            final boolean sky, final float fogOpacity,
            final GradientDirection direction,
            final int fadeInTicks, final int fadeOutTicks) {

        // RADIAL uses the bottom color for the flat fog layer, LINEAL the center color.
        final int fogRgb = direction == GradientDirection.RADIAL ? bottomRgb : centerRgb;
        // Must run before the gradient fields are set, because setFog clears gradientMode.
        setFog(radius, fogRgb, density, sky, fogOpacity, fadeInTicks, fadeOutTicks);

        gradientMode      = true;
        gradientDirection = direction;

        // Gradient alpha restarts from 0 on every call, even when replacing a gradient already
        // shown, unless the fade-in is 0 ticks.
        gradTopRed    = ((topRgb    >> 16) & 0xFF) / 255F;
        gradTopGreen  = ((topRgb    >> 8)  & 0xFF) / 255F;
        gradTopBlue   = (topRgb           & 0xFF) / 255F;

        gradCenterRed   = ((centerRgb >> 16) & 0xFF) / 255F;
        gradCenterGreen = ((centerRgb >> 8)  & 0xFF) / 255F;
        gradCenterBlue  = (centerRgb          & 0xFF) / 255F;

        gradBottomRed   = ((bottomRgb >> 16) & 0xFF) / 255F;
        gradBottomGreen = ((bottomRgb >> 8)  & 0xFF) / 255F;
        gradBottomBlue  = (bottomRgb          & 0xFF) / 255F;
    }

    /**
     * Returns to vanilla fog over {@code fadeOutTicks} ticks.
     *
     * <p>If no custom fog is active the call is ignored.</p>
     *
     * @param fadeOutTicks animation duration
     */
    public static void clearFog(final int fadeOutTicks) {
        // Calling again during a fade-out restarts it from the current interpolated state.
        if (!active) return;

        final Snapshot cur = getCurrentSnapshot();

        fromRed   = cur.red;   fromGreen = cur.green; fromBlue = cur.blue;
        fromStart = cur.start; fromEnd   = cur.end;

        toRed   = vanillaRed;   toGreen = vanillaGreen; toBlue = vanillaBlue;
        toStart = vanillaStart; toEnd   = vanillaEnd;

        transitionTicks   = Math.max(0, fadeOutTicks);
        transitionStartMs = System.currentTimeMillis();

        returningToVanilla = true;
        // The fade-out always draws on the sky, whatever the last setFog chose.
        skyEnabled         = true;
        active             = true;
        invalidateCache();
    }

    /** Removes fog using the {@code storedFadeOutTicks} saved at the last {@link #setFog} call. */
    public static void removeFog() {
        clearFog(storedFadeOutTicks);
    }

    /** Returns the fade-out duration stored at the last {@link #setFog} call. */
    public static int getStoredFadeOutTicks() {
        return storedFadeOutTicks;
    }

    /**
     * Returns the current interpolated fog state, computing it from elapsed real time.
     *
     * <p>A fade-in starts at {@value #BASE_PROGRESS} progress and moves linearly to the
     * target; a fade-out back to vanilla is smoothstepped.</p>
     *
     * @return immutable snapshot of render distances + color + customActive flag
     */
    public static Snapshot getCurrentSnapshot() {
        final long now = System.currentTimeMillis();
        // Calls within 2 ms share one snapshot, so every caller in a frame sees the same values.
        if (cachedSnapshot != null && (now - cachedSnapshotMs) < 2L) {
            return cachedSnapshot;
        }

        if (!active) {
            final Snapshot snapshot = new Snapshot(vanillaRed, vanillaGreen, vanillaBlue, vanillaStart, vanillaEnd, false);
            cachedSnapshot = snapshot;
            cachedSnapshotMs = now;
            return snapshot;
        }

        // 40 ticks last 2000 ms; 500 ms in, raw progress is 0.25.
        final float rawProgress = transitionTicks <= 0
                ? 1.0F
                : class_3532.method_15363(
                        (System.currentTimeMillis() - transitionStartMs) / (transitionTicks * 50.0F),
                        0.0F, 1.0F);

        final float tRed   = returningToVanilla ? vanillaRed   : toRed;
        final float tGreen = returningToVanilla ? vanillaGreen : toGreen;
        final float tBlue  = returningToVanilla ? vanillaBlue  : toBlue;
        final float tStart = returningToVanilla ? vanillaStart : toStart;
        final float tEnd   = returningToVanilla ? vanillaEnd   : toEnd;

        final float progress;
        if (returningToVanilla) {
            final float t = rawProgress;
            // Smoothstep: raw 0.25 gives 0.15625, and the ends stay at exactly 0 and 1.
            progress = t * t * (3.0F - 2.0F * t);
        } else {
            // Fade-in maps raw 0–1 onto 0.05–1, so the first frame already moves 5% of the way;
            // raw 0.5 gives 0.525.
            progress = class_3532.method_16439(rawProgress, BASE_PROGRESS, 1.0F);
        }

        final float r = class_3532.method_16439(progress, fromRed,   tRed);
        final float g = class_3532.method_16439(progress, fromGreen, tGreen);
        final float b = class_3532.method_16439(progress, fromBlue,  tBlue);
        final float s = class_3532.method_16439(progress, fromStart, tStart);
        final float e = class_3532.method_16439(progress, fromEnd,   tEnd);

        // At raw progress 1 the interpolation equals the target, so the state can be finalised
        // here.
        if (rawProgress >= 1.0F) {
            if (returningToVanilla) {
                // Fade-out done: custom fog and gradient mode end, and exact vanilla values are
                // returned.
                active             = false;
                returningToVanilla = false;
                gradientMode       = false;
                final Snapshot snapshot = new Snapshot(vanillaRed, vanillaGreen, vanillaBlue, vanillaStart, vanillaEnd, false);
                cachedSnapshot = snapshot;
                cachedSnapshotMs = now;
                return snapshot;
            }
            // Keeps from* equal to what is shown once the fade-in has finished.
            fromRed = tRed; fromGreen = tGreen; fromBlue = tBlue;
            fromStart = tStart; fromEnd = tEnd;
        }

        final Snapshot result = new Snapshot(r, g, b, s, e, true);
        cachedSnapshot = result;
        cachedSnapshotMs = now;
        return result;
    }

    // ── Accessors ───────────────────────────────────────────────────────────

    public static boolean isActive() { return active; }
    public static boolean isReturningToVanilla() { return returningToVanilla; }
    public static boolean isSkyEnabled() { return skyEnabled; }
    public static float getOpacity() { return opacity; }

    /** True when gradient fog is active and rendering. */
    public static boolean isGradientMode() { return gradientMode && active; }

    public static GradientDirection getGradientDirection() { return gradientDirection; }

    /** Top-level color [R, G, B] in 0–1 range. */
    public static float[] getGradientTopColor() {
        // A new array on each call; changing it does not touch the stored color.
        return new float[]{ gradTopRed, gradTopGreen, gradTopBlue };
    }

    /** Center-level color [R, G, B] in 0–1 range. */
    public static float[] getGradientCenterColor() {
        return new float[]{ gradCenterRed, gradCenterGreen, gradCenterBlue };
    }

    /** Bottom-level color [R, G, B] in 0–1 range. */
    public static float[] getGradientBottomColor() {
        return new float[]{ gradBottomRed, gradBottomGreen, gradBottomBlue };
    }

    /**
     * Smoothstepped gradient alpha (0 = vanilla, 1 = fully gradient).
     * Uses the same elapsed-time progress as {@link #getCurrentSnapshot()}.
     */
    public static float getGradientAlpha() {
        if (!gradientMode || !active) return 0.0F;
        // A zero duration skips the ramp entirely.
        if (transitionTicks <= 0) return returningToVanilla ? 0.0F : 1.0F;
        final float raw = class_3532.method_15363(
                (System.currentTimeMillis() - transitionStartMs) / (transitionTicks * 50.0F),
                0.0F, 1.0F);
        // Fade-out gives smoothstep(1 − raw) = 1 − smoothstep(raw), exactly opposite the
        // snapshot's fade-out progress. Fade-in is smoothstepped here but linear in the snapshot.
        final float alpha = returningToVanilla ? (1.0F - raw) : raw;
        return alpha * alpha * (3.0F - 2.0F * alpha);
    }

    /** Returns the captured vanilla fog color [R, G, B] in 0–1 range. */
    public static float[] getVanillaColor() {
        return new float[]{ vanillaRed, vanillaGreen, vanillaBlue };
    }

    /** Delegates to {@link FogColors#parseColor(String)}. */
    public static int parseColor(final String value) {
        return FogColors.parseColor(value);
    }

    // ── Private helpers ──────────────────────────────────────────────────────

    /**
     * Derives {@code start} from {@code end} and density.
     *
     * <p>Fog starts at {@code start} and is fully opaque at {@code end}.
     * Density 0 → default density 0.35: start = end × 0.65
     * Density 1 → thick fog: start = end × 0.05</p>
     */
    private static float computeStartDistance(final float end, final float density) {
        // Density 0 or below uses 0.35, giving fraction 0.65; density 1 hits the 0.05 floor.
        final float d = density <= 0.0F ? DEFAULT_DENSITY : density;
        final float startFraction = class_3532.method_15363(1.0F - d, BASE_PROGRESS, 1.0F);
        // End 200 with density 0.8 gives fraction 0.2 and start 40.
        return end * startFraction;
    }
}
