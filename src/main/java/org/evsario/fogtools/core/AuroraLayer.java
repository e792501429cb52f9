package org.evsario.fogtools.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The client-side aurora borealis: the fade/transition state machine of the
 * swirling curtains of light in the upper sky. Changing the shown layer fades
 * the old one out and fades the new one in.
 *
 * <p>The curtains are built as quads into a {@link SkyMesh}.
 */
final class AuroraLayer {

    private static final int CURTAINS = 5;
    // Subdivisions along a curtain's circumference. The noise below needs real
    // resolution to bend the ribbons - too few segments and every curtain is a
    // flat-faced polygon with visible corners.
    private static final int SEGMENTS = 64;
    // Distance of the curtains from the camera.
    private static final float RADIUS = 90.0f;
    // Angular width of each curtain (radians).
    private static final float SPAN = 1.9f;
    // Ray length of a curtain, in degrees of elevation.
    private static final float CURTAIN_HEIGHT = 38.0f;
    // Vertical ray slices: position up the ray (0 = base) and the normalized
    // alpha at that height.
    private static final float[] LEVELS = {0.0f, 0.07f, 0.16f, 0.32f, 0.60f, 1.0f};
    /**
     * Index-matched with LEVELS. Both ends are zero, so each ray fades out at its base and at its
     * tip.
     */
    private static final float[] LEVEL_ALPHA = {0.0f, 0.55f, 1.0f, 0.80f, 0.40f, 0.0f};

    /** A layer pinned to one specific fade, kept alive until its fade-out ends. */
    private static final class Entry {
        final AuroraSettings settings;
        final long start;
        final long fadeInMs;
        /**
         * -1 means the entry is not fading out yet. Any value of 0 or more is the fade-out start
         * time in ms.
         */
        long fadeOutStart = -1L;
        long fadeOutMs;
        float levelAtFadeOut;

        Entry(AuroraSettings settings, long start) {
            this.settings = settings;
            this.start = start;
            // Ticks to ms at 50 ms per tick. For example, fadein:40 gives 2000 ms.
            this.fadeInMs = settings.fadeIn * 50L;
        }

        float level(long now) {
            // Smoothstep of linear progress. A zero fade-in shows at full immediately.
            float in = fadeInMs <= 0 ? 1.0f : Math.min(1.0f, (float) (now - start) / fadeInMs);
            in = in * in * (3.0f - 2.0f * in);
            if (fadeOutStart < 0) {
                return in;
            }
            float out = fadeOutMs <= 0 ? 1.0f : Math.min(1.0f, (float) (now - fadeOutStart) / fadeOutMs);
            out = out * out * (3.0f - 2.0f * out);
            // Fades down from the level reached when fade-out began, so a layer cut off mid
            // fade-in does not jump. For example, at 0.5 and halfway out (smoothstep 0.5) the
            // level is 0.25.
            return levelAtFadeOut * (1.0f - out);
        }

        boolean finished(long now) {
            // An entry that has never been told to fade out never finishes. Only set or reset
            // removes it.
            return fadeOutStart >= 0 && now - fadeOutStart >= fadeOutMs;
        }
    }

    /** Where the shown layer is heading. */
    AuroraSettings target;

    private final List<Entry> entries = new ArrayList<>();

    /** Swap the shown layer: the current one fades out, the new one fades in. */
    void set(AuroraSettings next, long now) {
        this.target = next;
        for (Entry entry : entries) {
            // Entries already fading keep their own timing. Only the live one is re-timed.
            if (entry.fadeOutStart < 0) {
                entry.levelAtFadeOut = entry.level(now);
                entry.fadeOutStart = now;
                // When replacing, the old layer fades out over the new layer's fade-in, so the
                // crossfade lines up. The old layer's own fadeOut is used only when clearing (next
                // null).
                entry.fadeOutMs = (next != null ? next.fadeIn : entry.settings.fadeOut) * 50L;
            }
        }
        if (next != null) {
            entries.add(new Entry(next, now));
        }
    }

    /** Drop everything at once, without fading. */
    void reset() {
        this.target = null;
        entries.clear();
    }

    boolean isVisible(long now) {
        prune(now);
        return !entries.isEmpty();
    }

    private void prune(long now) {
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            if (it.next().finished(now)) {
                it.remove();
            }
        }
    }

    /** Adds every active layer (normally one; transitions overlap) to the mesh. */
    void build(SkyMesh mesh, long now) {
        prune(now);
        if (entries.isEmpty()) {
            return;
        }
        // Seconds of day for the animation clock (cheap; avoids client level).
        double secs = (System.currentTimeMillis() % 86400000L) / 1000.0;
        for (Entry entry : entries) {
            float level = entry.level(now) * entry.settings.intensity;
            // Skips near-invisible entries so no quads are emitted for them.
            if (level <= 0.002f) {
                continue;
            }
            buildCurtains(mesh, entry.settings, level, secs);
        }
    }

    /**
     * Builds SEGMENTS+1 cross-sections of LEVELS.length points per curtain, with one quad between
     * each adjacent pair. That gives 64×5 = 320 quads per curtain and 1600 per layer.
     */
    private static void buildCurtains(SkyMesh mesh, AuroraSettings a, float level, double secs) {
        int levels = LEVELS.length;
        // Two rows of cross-sections, reused across segments.
        int[] ac = new int[levels];
        float[] ax = new float[levels], ay = new float[levels], az = new float[levels];
        float[] bx = new float[levels], by = new float[levels], bz = new float[levels];
        int[] bc = new int[levels];

        double t = secs * a.speed;
        for (int curtain = 0; curtain < CURTAINS; curtain++) {
            // Curtains are spaced 72° apart, with a fixed per-curtain offset and a slow shared
            // drift.
            double base = curtain * (Math.PI * 2 / CURTAINS) + t * 0.012 + curtain * 0.4;
            double height = a.height + 6.0 * Math.sin(curtain * 2.3);
            for (int s = 0; s <= SEGMENTS; s++) {
                float u = s / (float) SEGMENTS;
                double phi = base - SPAN / 2.0 + u * SPAN
                        + 0.12 * Math.sin(u * 6.0 + t * 0.45 + curtain * 1.3)
                        + 0.05 * Math.sin(u * 15.0 - t * 0.8 + curtain);
                double baseElev = Math.toRadians(height
                        + 3.0 * Math.sin(u * 8.0 + t * 0.35 + curtain * 2.1));

                // Vertical striations: two moving sine bands modulate the
                // brightness along the curtain, and its ends fade out softly.
                double rays = 0.70 + 0.30
                        * Math.sin(u * 37.0 + t * 1.5 + curtain * 5.0)
                        * Math.sin(u * 11.0 - t * 0.7 + curtain);
                // sin(πu) is 0 at u=0 and u=1, so both curtain ends reach zero alpha.
                double soft = Math.pow(Math.sin(Math.PI * u), 0.8); // soft ends
                // Clamped into 0..1 before the layer level scales it, so the negative dips of the
                // striation sines cannot go below zero.
                float segLevel = (float) Math.max(0.0, Math.min(1.0, rays * soft)) * level;
                // Ray length varies around the ring so tops are ragged.
                double rayLength = CURTAIN_HEIGHT * (0.75
                        + 0.25 * Math.sin(u * 5.0 + t * 0.3 + curtain * 3.0));

                for (int l = 0; l < levels; l++) {
                    double elev = baseElev + Math.toRadians(rayLength * LEVELS[l]);
                    double cosE = Math.cos(elev);
                    float x = (float) (RADIUS * cosE * Math.cos(phi));
                    float y = (float) (RADIUS * Math.sin(elev));
                    float z = (float) (RADIUS * cosE * Math.sin(phi));
                    int rgb = colorAlong(a, LEVELS[l]);
                    // Combines the color's own alpha, the slice alpha and the segment level. The
                    // result is clamped and packed back as the top byte.
                    float alpha = FogColor.alpha(rgb) / 255.0f * LEVEL_ALPHA[l] * segLevel;
                    int color = (Math.round(Math.max(0.0f, Math.min(1.0f, alpha)) * 255.0f) << 24)
                            | (rgb & 0x00ffffff);

                    bx[l] = x; by[l] = y; bz[l] = z; bc[l] = color;
                }
                // The first cross-section only fills the buffers. Quads need a previous row.
                if (s > 0) {
                    for (int l = 0; l < levels - 1; l++) {
                        // ribbon strip quad between cross-sections s-1 and s
                        mesh.quad(ax[l], ay[l], az[l], ac[l],
                                ax[l + 1], ay[l + 1], az[l + 1], ac[l + 1],
                                bx[l + 1], by[l + 1], bz[l + 1], bc[l + 1],
                                bx[l], by[l], bz[l], bc[l]);
                    }
                }
                // copy the current row into the "previous" row buffers
                System.arraycopy(bx, 0, ax, 0, levels);
                System.arraycopy(by, 0, ay, 0, levels);
                System.arraycopy(bz, 0, az, 0, levels);
                System.arraycopy(bc, 0, ac, 0, levels);
            }
        }
    }

    private static int colorAlong(AuroraSettings a, float t) {
        List<Integer> colors = a.colors;
        if (colors.size() == 1) {
            return colors.get(0);
        }
        float scaled = t * (colors.size() - 1);
        // Capped so t=1 reuses the last pair with local=1 instead of indexing past the end. For
        // example, with 3 colors, scaled=2 gives i=1 and the last color.
        int i = Math.min(colors.size() - 2, (int) Math.floor(scaled));
        float local = scaled - i;
        float smooth = local * local * (3.0f - 2.0f * local);
        return FogColor.lerpStops(colors.get(i), colors.get(i + 1), smooth);
    }
}
