package org.evsario.fogtools.core;

/**
 * Dome-based fog model. Each frame is sampled onto a shell of vertex colors,
 * and the fog color tint, the shell quads and the distance blend all read from
 * the same {@link Frame}.
 *
 * Time handling is snapshot-based: rendering always reads an immutable
 * {@link Frame}, and blends are expressed as a lazily evaluated mix visual
 * rather than mutable interpolators. Transitions re-evaluate every frame so
 * the fade-in/out stays smooth.
 */
public final class FogEngine {

    public static final FogEngine INSTANCE = new FogEngine();

    /** Max nesting depth of transition layers kept as full blends. Past it the
     * older side collapses to whichever visual dominates the mix. */
    private static final int MAX_BLEND_DEPTH = 4;

    // ---------------------------------------------------- dome geometry ----
    private static final float PI = (float) Math.PI;
    private static final float TWO_PI = (float) (Math.PI * 2.0);
    private static final int DOME_ROWS = 96;
    private static final int DOME_COLS = 96;
    private static final float DOME_RADIUS = 100.0F;
    /** Angle from the gradient axis where the band starts. */
    private static final float BAND_TOP = PI * 0.25F;     // 45 deg
    /** Angle from the gradient axis where the band reaches its end. */
    private static final float BAND_BOTTOM = 1.8221238F; // 104 deg

    /** Samples around a horizon ring when deriving the generic fog tint. */
    private static final int HORIZON_SAMPLES = 16;

    // ------------------------------------------------------------ state ----
    private FogProfile preview;
    private FogProfile manual;
    private FogProfile biome;
    private FogProfile appliedTarget;

    private AuroraSettings manualAurora;
    private AuroraSettings biomeAurora;

    private Visual visual = EmptyVisual.INSTANCE;
    private final AuroraLayer auroraLayer = new AuroraLayer();

    private Frame frame = EmptyFrame.INSTANCE;
    private long frameTimeMs = Long.MIN_VALUE;

    /**
     * Gray until the first applyFogColor call; these values feed the dome cover color.
     */
    private float lastFogR = 0.5F;
    private float lastFogG = 0.5F;
    private float lastFogB = 0.5F;

    private FogEngine() {}

    /** Monotonic clock in milliseconds. */
    public static long nowMs() {
        return System.nanoTime() / 1_000_000L;
    }

    // ============================================================ inputs ====

    // All setters accept null to clear their source.

    /** {@code null} clears the manual profile. */
    public void setManual(FogProfile profile) {
        manual = profile == null ? null : profile.copy().sanitize();
        retargetIfNeeded(false);
    }

    public void clearManual() {
        manual = null;
        retargetIfNeeded(false);
    }

    public FogProfile getManual() {
        return manual == null ? null : manual.copy();
    }

    /** {@code null} is accepted and stored as "no biome fog". */
    public void setBiome(FogProfile profile) {
        biome = profile == null ? null : profile.copy().sanitize();
        retargetIfNeeded(false);
    }

    public FogProfile getBiome() {
        return biome == null ? null : biome.copy();
    }

    /** Live editing source with priority over manual and biome. {@code null} drops it. */
    public void setPreview(FogProfile profile, boolean instant) {
        preview = profile == null ? null : profile.copy().sanitize();
        retargetIfNeeded(instant);
    }

    public void clearPreview() {
        preview = null;
        retargetIfNeeded(false);
    }

    public boolean hasPreview() {
        return preview != null;
    }

    /** The profile currently being shown, or null. Returns a copy. */
    public FogProfile getEffectiveProfile() {
        FogProfile target = effectiveTarget();
        return target == null ? null : target.copy();
    }

    /** Manual/preview aurora override. {@code null} clears the manual override. */
    public void setAurora(AuroraSettings settings) {
        manualAurora = settings == null ? null : settings.copy().sanitize();
        retargetAurora();
    }

    public void clearAurora() {
        manualAurora = null;
        retargetAurora();
    }

    /** The manual/preview override, or null when the biome aurora is in effect. */
    public AuroraSettings getManualAurora() {
        return manualAurora == null ? null : manualAurora.copy();
    }

    /** {@code null} clears the biome aurora. */
    public void setBiomeAurora(AuroraSettings settings) {
        biomeAurora = settings == null ? null : settings.copy().sanitize();
        retargetAurora();
    }

    public AuroraSettings getBiomeAurora() {
        return biomeAurora == null ? null : biomeAurora.copy();
    }

    /** The aurora the layer is currently heading to, or null. */
    public AuroraSettings getAurora() {
        return auroraLayer.target == null ? null : auroraLayer.target.copy();
    }

    /** Manual aurora beats biome aurora; unchanged settings (by serialized form)
     * don't restart the layer. */
    private void retargetAurora() {
        AuroraSettings target = manualAurora != null ? manualAurora : biomeAurora;
        AuroraSettings current = auroraLayer.target;
        // Compared by serialized form rather than identity, so setting equal settings leaves a
        // running aurora undisturbed.
        if (target == null ? current == null
                : current != null && target.serialize().equals(current.serialize())) {
            return;
        }
        auroraLayer.set(target == null ? null : target.copy(), nowMs());
    }

    public void resetAll() {
        preview = null;
        manual = null;
        biome = null;
        appliedTarget = null;
        manualAurora = null;
        biomeAurora = null;
        visual = EmptyVisual.INSTANCE;
        auroraLayer.reset();
        frameTimeMs = Long.MIN_VALUE;
    }

    private FogProfile effectiveTarget() {
        if (preview != null) return preview;
        if (manual != null) return manual;
        return biome;
    }

    private void retargetIfNeeded(boolean instant) {
        FogProfile target = effectiveTarget();
        // This compares by identity, not content. Changing a source that sits behind a
        // higher-priority one leaves the effective target as the same object, so the method
        // returns here.
        if (target == appliedTarget) {
            return; // same object: no retrigger on a static source
        }
        appliedTarget = target;
        long now = nowMs();

        // This is read before visual is replaced, so when the target is cleared the fade-out
        // length comes from the profile being left.
        FogProfile previous = visual.target();
        int ticks = target != null ? target.fadeIn
                : previous == null ? 0 : previous.fadeOut;
        // One tick is 50 ms, so fadeIn 20 gives a 1000 ms blend. An instant call or zero ticks
        // swaps the visual with no blend at all.
        long duration = instant ? 0L : (long) ticks * 50L;

        // Freezing pins the running blend at its current progress, so the new fade starts from
        // what is on screen instead of jumping. The depth cap keeps rapid retargets from building
        // an unbounded chain.
        Visual from = freeze(visual, now, 0);
        Visual to = target == null ? EmptyVisual.INSTANCE : new StaticVisual(target.copy());
        visual = duration <= 0 ? to : new MixVisual(from, to, now, duration);
        // This forces the next ensureFrame to rebuild even within the same millisecond, because no
        // nowMs() result can equal this sentinel.
        frameTimeMs = Long.MIN_VALUE;
    }

    /**
     * Collapses nested transitions into fixed-progress blends at {@code now},
     * keeping at most {@link #MAX_BLEND_DEPTH} levels of nesting.
     */
    private static Visual freeze(Visual visual, long now, int depth) {
        if (!(visual instanceof MixVisual mix)) {
            return visual;
        }
        float p = mix.progress(now);
        if (p >= 0.999F) return mix.to;
        // A blend that has barely started still shows its from side, so that side takes this
        // level's place at the same depth.
        if (p <= 0.001F) return freeze(mix.from, now, depth);
        if (depth >= MAX_BLEND_DEPTH) {
            // Past the cap, the blend snaps to the side with more weight; for example, p = 0.6
            // keeps only to.
            return p >= 0.5F ? mix.to : freeze(mix.from, now, depth);
        }
        // Only from is frozen. The to side stays live, so an animated target keeps animating while
        // its weight is held at p.
        return new MixVisual(freeze(mix.from, now, depth + 1), mix.to, p);
    }

    // ========================================================= frames ======

    /** Rebuilds the cached frame at most once per millisecond. */
    private void ensureFrame() {
        long now = nowMs();
        // nowMs() has millisecond resolution, so every caller within the same millisecond shares
        // one frame.
        if (now == frameTimeMs) {
            return;
        }
        frameTimeMs = now;
        // Only timed blends finish. The top-level visual is never a fixed-progress mix, since
        // retargetIfNeeded always wraps or drops what freeze returns.
        if (visual instanceof MixVisual mix && mix.isDone(now)) {
            visual = mix.to; // drop the finished blend reference
        }
        // Two clocks are used here: the monotonic one drives transition progress and the wall
        // clock drives stop color animation.
        frame = visual.frame(now, System.currentTimeMillis());
    }

    /** Is this engine driving anything at all (fog or a visible aurora)? */
    public boolean isActive() {
        return isFogActive() || auroraLayer.isVisible(nowMs());
    }

    /** Active in the preview/manual/biome sense, independent of the aurora layer. */
    public boolean isFogActive() {
        ensureFrame();
        return frame != EmptyFrame.INSTANCE;
    }

    // ========================================================== output ====

    /**
     * Blends the frame's premultiplied fog color over {@code rgb} in place and
     * remembers the result for {@link #getLastFogColor}.
     */
    public void applyFogColor(float[] rgb) {
        ensureFrame();
        // The fog color is premultiplied, so this draws fog over rgb. With fogA 0.25, fogR 0.25
        // and rgb[0] 0.4, the result is 0.4 × 0.75 + 0.25 = 0.55.
        float inv = 1.0F - frame.fogA;
        rgb[0] = rgb[0] * inv + frame.fogR;
        rgb[1] = rgb[1] * inv + frame.fogG;
        rgb[2] = rgb[2] * inv + frame.fogB;
        // These are stored after blending. buildDome uses them as its cover color, so the cover
        // takes whatever the last call produced.
        lastFogR = rgb[0];
        lastFogG = rgb[1];
        lastFogB = rgb[2];
    }

    /** Last color produced by {@link #applyFogColor}. */
    public float[] getLastFogColor() {
        return new float[] {lastFogR, lastFogG, lastFogB};
    }

    /**
     * Moves the renderer's fog start toward the profile's, weighted by the
     * frame's distance weight so it fades along with the profile.
     */
    public float applyStart(float vanillaStart) {
        ensureFrame();
        return vanillaStart + (frame.start - vanillaStart) * frame.distanceWeight;
    }

    /** End blend counterpart of {@link #applyStart}. */
    public float applyEnd(float vanillaEnd) {
        ensureFrame();
        return vanillaEnd + (frame.end - vanillaEnd) * frame.distanceWeight;
    }

    /** How much of the vanilla sky is hidden behind the dome: 0 = profile
     * doesn't touch the sky, 1 = fully hidden. */
    public float getSkyHide() {
        ensureFrame();
        return frame.skyHide;
    }

    /** True when the sky is fully hidden. */
    public boolean shouldCancelVanillaSky() {
        // The 0.999 tolerance lets a blend that is all but complete count as fully hidden.
        return getSkyHide() >= 0.999F;
    }

    /** Clouds are hidden once more than half of the sky is hidden. */
    public boolean shouldHideClouds() {
        return getSkyHide() > 0.5F;
    }

    /**
     * Fills {@code mesh} with the dome and aurora quads for the current frame
     * and returns false when there is nothing to draw. While the vanilla sky
     * still renders, the dome is backed by the last fog color weighted by the
     * sky-hide amount.
     */
    public boolean buildSkyMesh(SkyMesh mesh, boolean vanillaSkyCancelled) {
        ensureFrame();
        mesh.reset();

        // A cancelled vanilla sky needs no cover behind the dome.
        float cover = vanillaSkyCancelled ? 0.0F : frame.skyHide;
        // The dome is built for the cover alone even when the profile has no gradient, so a partly
        // hidden vanilla sky still gets covered.
        if (cover > 0.001F || frame.hasDome()) {
            buildDome(mesh, cover);
        }
        auroraLayer.build(mesh, nowMs());

        return !mesh.isEmpty();
    }

    private void buildDome(SkyMesh mesh, float cover) {
        // The stride is DOME_COLS + 1 because the seam column x = DOME_COLS repeats φ = 2π, which
        // gives 97 × 97 = 9409 vertices.
        int stride = DOME_COLS + 1;
        boolean dome = frame.hasDome();

        // Vertex colors: the profile sample over the fog-colored cover.
        float coverR = lastFogR * cover;
        float coverG = lastFogG * cover;
        float coverB = lastFogB * cover;

        for (int y = 0; y <= DOME_ROWS; y++) {
            float theta = ROW_THETA[y];
            float sinTheta = ROW_SIN[y];
            float cosTheta = ROW_COS[y];
            int row = y * stride;
            for (int x = 0; x <= DOME_COLS; x++) {
                float r = coverR;
                float g = coverG;
                float b = coverB;
                float a = cover;
                if (dome) {
                    frame.sampleDome(theta, sinTheta, cosTheta, COL_PHI[x], COL_COS[x], sample);
                    float inv = 1.0F - sample[3];
                    // Premultiplied "over": the profile sample is drawn over the cover.
                    r = sample[0] + r * inv;
                    g = sample[1] + g * inv;
                    b = sample[2] + b * inv;
                    a = sample[3] + a * inv;
                }
                domeColor[row + x] = toStraightArgb(r, g, b, a);
            }
        }

        for (int y = 0; y < DOME_ROWS; y++) {
            float y1 = DOME_RADIUS * ROW_COS[y];
            float y2 = DOME_RADIUS * ROW_COS[y + 1];
            float rho1 = DOME_RADIUS * ROW_SIN[y];
            float rho2 = DOME_RADIUS * ROW_SIN[y + 1];
            for (int x = 0; x < DOME_COLS; x++) {
                float c1 = COL_COS[x];
                float s1 = COL_SIN[x];
                float c2 = COL_COS[x + 1];
                float s2 = COL_SIN[x + 1];
                // Corners go (x,y), (x,y+1), (x+1,y+1), (x+1,y). Y is up, and rows run from the
                // zenith (y = 100) down to the nadir (y = −100), making a full sphere.
                mesh.quad(
                        rho1 * c1, y1, rho1 * s1, domeColor[y * stride + x],
                        rho2 * c1, y2, rho2 * s1, domeColor[(y + 1) * stride + x],
                        rho2 * c2, y2, rho2 * s2, domeColor[(y + 1) * stride + x + 1],
                        rho1 * c2, y1, rho1 * s2, domeColor[y * stride + x + 1]);
            }
        }
    }

    /** Converts a premultiplied color to straight ARGB; a transparent color gives 0. */
    static int toStraightArgb(float r, float g, float b, float a) {
        // A near-zero alpha returns 0, so the division below never divides by almost nothing.
        if (a <= 0.0001F) {
            return 0;
        }
        float inv = 1.0F / a;
        return FogColor.argb(
                Math.min(1.0F, a),
                Math.min(1.0F, r * inv),
                Math.min(1.0F, g * inv),
                Math.min(1.0F, b * inv));
    }

    // ============================================================ misc ====

    /**
     * A detached fog sampler for a profile that never touches the engine's
     * own state.
     */
    public static FogPreview preview(FogProfile profile) {
        // The frame is built once at the current wall time with the profile's own opacity, so
        // animated stops don't advance in this preview. The profile is not sanitized here as it is
        // in the setters.
        return new FogPreview(new ProfileFrame(profile, profile.opacity, System.currentTimeMillis()));
    }

    /** Sampling facade over a detached {@link ProfileFrame}. */
    public static final class FogPreview {
        private final ProfileFrame frame;

        private FogPreview(ProfileFrame frame) {
            this.frame = frame;
        }

        /** Dome sample at polar angle {@code theta} from the zenith and azimuth
         * {@code phi}; the flat fog color when the profile has no dome. */
        public void sample(float theta, float phi, float[] out) {
            if (frame.hasDome()) {
                frame.sampleDome(theta, (float) Math.sin(theta), (float) Math.cos(theta),
                        phi, (float) Math.cos(phi), out);
            } else {
                out[0] = frame.fogR;
                out[1] = frame.fogG;
                out[2] = frame.fogB;
                out[3] = frame.fogA;
            }
        }

        /** Samples the raw color stop gradient at {@code t}. */
        public void sampleGradient(float t, float[] out) {
            frame.sampleT(t, out);
        }
    }

    // ============================================================ frames ===

    /**
     * Immutable fog state for one instant: the dome sampler plus the flat fog
     * color, distance and sky values. Rendering code only ever reads this.
     */
    private abstract static class Frame {
        float fogR, fogG, fogB, fogA;
        float start, end;
        float distanceWeight;
        float skyHide;

        abstract boolean hasDome();

        /** Writes one dome vertex sample (premultiplied) to {@code out}. */
        abstract void sampleDome(float theta, float sinTheta, float cosTheta,
                                  float phi, float cosPhi, float[] out);
    }

    private static final class EmptyFrame extends Frame {
        static final EmptyFrame INSTANCE = new EmptyFrame();

        @Override
        boolean hasDome() {
            return false;
        }

        @Override
        void sampleDome(float theta, float sinTheta, float cosTheta, float phi, float cosPhi, float[] out) {
            out[0] = out[1] = out[2] = out[3] = 0.0F;
        }
    }

    /**
     * One profile at a fixed wall-clock instant: every stop's animated color
     * is resolved and premultiplied up front, so the 9409 dome vertices sample
     * a tiny flat array instead of re-walking the profile per call.
     */
    private static final class ProfileFrame extends Frame {
        final FogProfile.Rotation rotation;
        final float axisSin, axisCos; // CUSTOM rotation in the dome's sin/cos space
        final int stopCount;
        final float[] pos;
        final float[] sr, sg, sb, sa;

        ProfileFrame(FogProfile profile, float opacity, long wallMs) {
            this.rotation = profile.rotation;

            // Non-CUSTOM modes give the axis (0, 1), which is the zenith.
            double radians = profile.rotation == FogProfile.Rotation.CUSTOM ? Math.toRadians(profile.customRotation) : 0.0;
            this.axisSin = (float) Math.sin(radians);
            this.axisCos = (float) Math.cos(radians);

            this.stopCount = profile.colors.size();
            this.pos = new float[stopCount];
            this.sr = new float[stopCount];
            this.sg = new float[stopCount];
            this.sb = new float[stopCount];
            this.sa = new float[stopCount];
            for (int i = 0; i < stopCount; i++) {
                FogProfile.ColorStop stop = profile.colors.get(i);
                int argb = stop.colorAt(wallMs);
                // Opacity scales the alpha, and the color channels are then premultiplied by that
                // alpha.
                float a = (FogColor.alpha(argb) / 255.0F) * opacity;
                pos[i] = stop.position;
                sr[i] = (FogColor.red(argb) / 255.0F) * a;
                sg[i] = (FogColor.green(argb) / 255.0F) * a;
                sb[i] = (FogColor.blue(argb) / 255.0F) * a;
                sa[i] = a;
            }

            // Flat fog tint: the first stop for fewer than two stops, the band
            // end for RADIAL, the middle for LINEAL, otherwise the mean sample
            // around the horizon.
            float[] fogColor = new float[4];
            // With fewer than two stops there is no dome, so the fog tint is the single stop, or
            // transparent black when there are none.
            if (stopCount < 2) {
                sampleT(0.0F, fogColor);
            } else if (rotation == FogProfile.Rotation.RADIAL) {
                sampleT(1.0F, fogColor);
            } else if (rotation == FogProfile.Rotation.LINEAL) {
                sampleT(0.5F, fogColor);
            } else {
                float[] tmp = new float[4];
                for (int i = 0; i < HORIZON_SAMPLES; i++) {
                    float phi = TWO_PI * i / HORIZON_SAMPLES;
                    // Samples the horizon, where θ = π/2, sin is 1 and cos is 0.
                    sampleDome(PI / 2.0F, 1.0F, 0.0F, phi, (float) Math.cos(phi), tmp);
                    fogColor[0] += tmp[0] / HORIZON_SAMPLES;
                    fogColor[1] += tmp[1] / HORIZON_SAMPLES;
                    fogColor[2] += tmp[2] / HORIZON_SAMPLES;
                    fogColor[3] += tmp[3] / HORIZON_SAMPLES;
                }
            }
            this.fogR = fogColor[0];
            this.fogG = fogColor[1];
            this.fogB = fogColor[2];
            this.fogA = fogColor[3];

            // The distance weight eases in with opacity (smootherstep); the sky
            // is hidden unless the profile keeps it.
            this.start = profile.startDistance();
            this.end = profile.radius;
            float o = Math.max(0.0F, Math.min(1.0F, opacity));
            // This is smootherstep, 6o⁵ − 15o⁴ + 10o³. An opacity of 0.5 gives 0.5 and 0.25 gives
            // about 0.10, so at low opacity the fog distances stay closer to vanilla than the tint
            // does.
            this.distanceWeight = o * o * o * (o * (o * 6.0F - 15.0F) + 10.0F);
            this.skyHide = profile.sky ? 0.0F : 1.0F;
        }

        @Override
        boolean hasDome() {
            return stopCount >= 2;
        }

        /** Sorted-stop timeline sample (smoothstep between stops), premultiplied out. */
        void sampleT(float t, float[] out) {
            // Zero stops give transparent black.
            if (stopCount == 0) {
                out[0] = out[1] = out[2] = out[3] = 0.0F;
                return;
            }
            if (t <= pos[0] || stopCount == 1) {
                set(out, 0);
                return;
            }
            int last = stopCount - 1;
            if (t >= pos[last]) {
                set(out, last);
                return;
            }
            // This assumes pos is ascending; the first stop at or after t closes the segment.
            for (int i = 0; i < last; i++) {
                if (t <= pos[i + 1]) {
                    float span = pos[i + 1] - pos[i];
                    // Equal neighbouring positions make a hard edge: a span of 0 gives s = 1, the
                    // later stop, with no division by zero.
                    float s = span <= 0.0F ? 1.0F : (t - pos[i]) / span;
                    s = s * s * (3.0F - 2.0F * s);
                    out[0] = sr[i] + (sr[i + 1] - sr[i]) * s;
                    out[1] = sg[i] + (sg[i + 1] - sg[i]) * s;
                    out[2] = sb[i] + (sb[i + 1] - sb[i]) * s;
                    out[3] = sa[i] + (sa[i + 1] - sa[i]) * s;
                    return;
                }
            }
            set(out, last);
        }

        private void set(float[] out, int i) {
            out[0] = sr[i];
            out[1] = sg[i];
            out[2] = sb[i];
            out[3] = sa[i];
        }

        /** Maps an angle from the gradient axis to a gradient position,
         * smoothstepped from 0 at {@link #BAND_TOP} to 1 at {@link #BAND_BOTTOM}. */
        private static float band(float angle) {
            float t;
            if (angle <= BAND_TOP) {
                t = 0.0F;
            } else if (angle >= BAND_BOTTOM) {
                t = 1.0F;
            } else {
                // t runs from 0 to 1 across the band. At the horizon (angle π/2) t ≈ 0.758, and the
                // smoothstep gives about 0.85.
                t = (angle - BAND_TOP) / (BAND_BOTTOM - BAND_TOP);
            }
            return t * t * (3.0F - 2.0F * t);
        }

        @Override
        void sampleDome(float theta, float sinTheta, float cosTheta, float phi, float cosPhi, float[] out) {
            switch (rotation) {
                case RADIAL:
                    sampleT(band(theta), out);
                    break;
                case CUSTOM: {
                    // This is the dot product of the direction (sinθ·cosφ, cosθ, sinθ·sinφ), which
                    // matches the mesh axes, with an axis tilted from the zenith toward φ = 0. A
                    // rotation of 0 makes this the same as RADIAL.
                    float dot = sinTheta * cosPhi * axisSin + cosTheta * axisCos;
                    // The clamp is needed because float rounding can push dot just past ±1, where
                    // acos returns NaN.
                    float angle = (float) Math.acos(Math.max(-1.0F, Math.min(1.0F, dot)));
                    sampleT(band(angle), out);
                    break;
                }
                default: {
                    // The gradient runs around the azimuth and is pulled toward
                    // its middle near the poles.
                    float d = Math.min(1.0F, sinTheta * 2.5F);
                    // This is 0 at φ = 0, 1 at φ = π and back to 0 at 2π, so the seam column at φ
                    // = 2π matches φ = 0.
                    float raw = phi <= PI ? phi / PI : 2.0F - phi / PI;
                    sampleT(0.5F + (raw - 0.5F) * d, out);

                    // Below the horizon, fade toward the middle color.
                    float blendStart = 1.7278761F; // 99 deg
                    float blendEnd = 2.5132742F; // 144 deg
                    // From 99° to 144° the azimuth color smoothsteps to the middle color, and
                    // beyond 144° f stays at 1.
                    if (theta > blendStart) {
                        float f = Math.min(1.0F, (theta - blendStart) / (blendEnd - blendStart));
                        f = f * f * (3.0F - 2.0F * f);
                        // The sample is saved first because sampleT(0.5) overwrites out.
                        float r = out[0], g = out[1], b = out[2], a = out[3];
                        sampleT(0.5F, out); // side-band color
                        out[0] = r + (out[0] - r) * f;
                        out[1] = g + (out[1] - g) * f;
                        out[2] = b + (out[2] - b) * f;
                        out[3] = a + (out[3] - a) * f;
                    }
                    break;
                }
            }
        }
    }

    // =============================================================== visuals ===

    /** Builds frames on demand: an empty visual, a static one, or a blend. */
    private interface Visual {
        Frame frame(long now, long wallMs);

        /** The profile this visual is headed to (null = neutral); used to size
         * the next fade-out. */
        FogProfile target();
    }

    private static final class EmptyVisual implements Visual {
        static final EmptyVisual INSTANCE = new EmptyVisual();

        @Override
        public Frame frame(long now, long wallMs) {
            return EmptyFrame.INSTANCE;
        }

        @Override
        public FogProfile target() {
            return null;
        }
    }

    private static final class StaticVisual implements Visual {
        final FogProfile profile;
        final ProfileFrame cached; // null for animated profiles

        StaticVisual(FogProfile profile) {
            this.profile = profile;
            // A non-animated profile gets one frame that is kept for good, while an animated one
            // is rebuilt each frame at the wall time.
            this.cached = profile.hasTransitions() ? null
                    : new ProfileFrame(profile, profile.opacity, 0L);
        }

        @Override
        public Frame frame(long now, long wallMs) {
            return cached != null ? cached : new ProfileFrame(profile, profile.opacity, wallMs);
        }

        @Override
        public FogProfile target() {
            return profile;
        }
    }

    /**
     * A timed, smoothstepped transition between two visuals. Fixed-progress
     * instances arise from {@link FogEngine#freeze}.
     */
    private static final class MixVisual implements Visual {
        final Visual from;
        final Visual to;
        final long start;
        final long duration;
        final float fixedProgress;

        MixVisual(Visual from, Visual to, long start, long duration) {
            this.from = from;
            this.to = to;
            this.start = start;
            this.duration = duration;
            this.fixedProgress = -1.0F;
        }

        MixVisual(Visual from, Visual to, float fixedProgress) {
            this.from = from;
            this.to = to;
            this.start = 0L;
            this.duration = 0L;
            this.fixedProgress = fixedProgress;
        }

        float progress(long now) {
            if (fixedProgress >= 0.0F) return fixedProgress;
            if (duration <= 0L) return 1.0F;
            // Before start, raw clamps to 0 so progress can't go negative; the smoothstep then
            // eases both ends.
            float raw = Math.max(0.0F, Math.min(1.0F, (float) (now - start) / (float) duration));
            return raw * raw * (3.0F - 2.0F * raw);
        }

        boolean isDone(long now) {
            // Fixed-progress blends never count as done.
            return fixedProgress < 0.0F && (duration <= 0L || now - start >= duration);
        }

        @Override
        public Frame frame(long now, long wallMs) {
            float p = progress(now);
            if (p >= 1.0F) {
                return to.frame(now, wallMs);
            }
            if (p <= 0.0F) {
                return from.frame(now, wallMs);
            }
            return new MixFrame(from.frame(now, wallMs), to.frame(now, wallMs), p);
        }

        @Override
        public FogProfile target() {
            return to.target();
        }
    }

    /** Interpolates two frames (dome sample-by-sample, renderer inputs linearly). */
    private static final class MixFrame extends Frame {
        final Frame from;
        final Frame to;
        final float p;
        /**
         * Each MixFrame owns its scratch, so nested blends don't overwrite each other's from
         * sample. The out buffer must not be this array.
         */
        final float[] scratch = new float[4];

        MixFrame(Frame from, Frame to, float p) {
            this.from = from;
            this.to = to;
            this.p = p;

            float q = 1.0F - p;
            this.fogR = from.fogR * q + to.fogR * p;
            this.fogG = from.fogG * q + to.fogG * p;
            this.fogB = from.fogB * q + to.fogB * p;
            this.fogA = from.fogA * q + to.fogA * p;

            // Start and end are averaged by each side's distance weight, so an empty side (weight
            // 0) doesn't drag them toward its zeros. Fading in from empty at p = 0.5 gives a
            // weight of 0.5, with start and end equal to the target's.
            float wf = from.distanceWeight * q;
            float wt = to.distanceWeight * p;
            this.distanceWeight = wf + wt;
            if (this.distanceWeight > 1.0E-4F) {
                this.start = (from.start * wf + to.start * wt) / distanceWeight;
                this.end = (from.end * wf + to.end * wt) / distanceWeight;
            } else {
                // When both weights are near zero, the values come from whichever side has any
                // weight, rather than dividing by almost nothing.
                this.start = to.distanceWeight > 0.0F ? to.start : from.start;
                this.end = to.distanceWeight > 0.0F ? to.end : from.end;
            }

            this.skyHide = from.skyHide * q + to.skyHide * p;
        }

        @Override
        boolean hasDome() {
            // A side without a dome contributes transparent zeros, so the dome fades in or out
            // along with the blend.
            return from.hasDome() || to.hasDome();
        }

        @Override
        void sampleDome(float theta, float sinTheta, float cosTheta, float phi, float cosPhi, float[] out) {
            float q = 1.0F - p;
            if (from.hasDome()) {
                from.sampleDome(theta, sinTheta, cosTheta, phi, cosPhi, scratch);
            } else {
                scratch[0] = scratch[1] = scratch[2] = scratch[3] = 0.0F;
            }
            if (to.hasDome()) {
                to.sampleDome(theta, sinTheta, cosTheta, phi, cosPhi, out);
            } else {
                out[0] = out[1] = out[2] = out[3] = 0.0F;
            }
            out[0] = scratch[0] * q + out[0] * p;
            out[1] = scratch[1] * q + out[1] * p;
            out[2] = scratch[2] * q + out[2] * p;
            out[3] = scratch[3] * q + out[3] * p;
        }
    }

    // ============================================================ the dome ===

    // Per-row and per-column trig, precomputed once so dome rebuilds need no
    // sin/cos per vertex.
    private static final float[] ROW_THETA = new float[DOME_ROWS + 1];
    private static final float[] ROW_SIN = new float[DOME_ROWS + 1];
    private static final float[] ROW_COS = new float[DOME_ROWS + 1];
    private static final float[] COL_PHI = new float[DOME_COLS + 1];
    private static final float[] COL_SIN = new float[DOME_COLS + 1];
    private static final float[] COL_COS = new float[DOME_COLS + 1];

    static {
        for (int y = 0; y <= DOME_ROWS; y++) {
            // θ = 0 is the zenith and θ = π is the nadir.
            float theta = PI * y / DOME_ROWS;
            ROW_THETA[y] = theta;
            ROW_SIN[y] = (float) Math.sin(theta);
            ROW_COS[y] = (float) Math.cos(theta);
        }
        for (int x = 0; x <= DOME_COLS; x++) {
            float phi = TWO_PI * x / DOME_COLS;
            COL_PHI[x] = phi;
            COL_SIN[x] = (float) Math.sin(phi);
            COL_COS[x] = (float) Math.cos(phi);
        }
    }

    /** Reused across rebuilds: the per-vertex color array and sample buffer. */
    private final int[] domeColor = new int[(DOME_ROWS + 1) * (DOME_COLS + 1)];
    private final float[] sample = new float[4];

}
