package org.evsario.fogtools.client;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_276;
import net.minecraft.class_287;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_9799;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

@Environment(EnvType.CLIENT)
public final class GradientSkyRenderer {

    private GradientSkyRenderer() {}

    private static final float RADIUS = 100.0f;
    private static final int   ROWS   = 64;
    private static final int   COLS   = 64;

    /**
     * Renders a gradient sky sphere around the view position.
     *
     * @param topColor     [R, G, B] in 0–1 range — toward the zenith
     * @param centerColor  [R, G, B] in 0–1 range — middle of the gradient
     * @param bottomColor  [R, G, B] in 0–1 range — end of the gradient
     * @param direction    {@link Fogtoolsrender.GradientDirection#RADIAL} — blend by vertical angle, or
     *                     {@link Fogtoolsrender.GradientDirection#LINEAL} — blend by horizontal angle
     * @param alpha        alpha (0–1) applied to every vertex
     * @param viewMatrix   the model-view matrix passed by the caller
     */
    public static void render(
            final float[] topColor,
            final float[] centerColor,
            final float[] bottomColor,
            final Fogtoolsrender.GradientDirection direction,
            final float alpha,
            final Matrix4f viewMatrix) {

        final int tr = toColorChannel(topColor[0]);
        final int tg = toColorChannel(topColor[1]);
        final int tb = toColorChannel(topColor[2]);
        final int cr = toColorChannel(centerColor[0]);
        final int cg = toColorChannel(centerColor[1]);
        final int cb = toColorChannel(centerColor[2]);
        final int br = toColorChannel(bottomColor[0]);
        final int bg = toColorChannel(bottomColor[1]);
        final int bb = toColorChannel(bottomColor[2]);
        // Alpha is clamped to 0–255. Colors are not clamped on input, but every channel passes
        // through lerp, which clamps.
        final int intAlpha = Math.min(255, Math.max(0, (int)(alpha * 255)));

        // Each of the 64×64 cells emits exactly four vertices, so 16384 vertices fill the buffer;
        // changing the per-cell count means resizing here.
        final int maxVertices = ROWS * COLS * 4;
        final int bufferSize  = maxVertices * class_290.field_1576.getVertexSize();
        final class_9799 allocator = new class_9799(bufferSize);
        final class_287 buffer = new class_287(allocator,
                VertexFormat.class_5596.field_27382,
                class_290.field_1576);

        for (int i = 0; i < ROWS; i++) {
            // theta runs from 0 (zenith) to π (nadir) and phi from 0 to 2π. The first and last
            // rows collapse two corners onto a pole.
            final float theta1 = (float)(i       * Math.PI / ROWS);
            final float theta2 = (float)((i + 1) * Math.PI / ROWS);
            final float sinT1 = (float) Math.sin(theta1);
            final float cosT1 = (float) Math.cos(theta1);
            final float sinT2 = (float) Math.sin(theta2);
            final float cosT2 = (float) Math.cos(theta2);

            for (int j = 0; j < COLS; j++) {
                final float phi1 = (float)(j       * 2 * Math.PI / COLS);
                final float phi2 = (float)((j + 1) * 2 * Math.PI / COLS);
                final float cosPhi1 = (float) Math.cos(phi1);
                final float sinPhi1 = (float) Math.sin(phi1);
                final float cosPhi2 = (float) Math.cos(phi2);
                final float sinPhi2 = (float) Math.sin(phi2);

                // Vertex corners: (theta, phi)
                // P1=(t1,p1) P2=(t2,p1) P3=(t2,p2) P4=(t1,p2)
                final int[] colorT1P1 = vertexColor(theta1, phi1, tr, tg, tb, cr, cg, cb, br, bg, bb, direction);
                final int[] colorT2P1 = vertexColor(theta2, phi1, tr, tg, tb, cr, cg, cb, br, bg, bb, direction);
                final int[] colorT2P2 = vertexColor(theta2, phi2, tr, tg, tb, cr, cg, cb, br, bg, bb, direction);
                final int[] colorT1P2 = vertexColor(theta1, phi2, tr, tg, tb, cr, cg, cb, br, bg, bb, direction);

                buffer.method_22912(RADIUS * sinT1 * cosPhi1, RADIUS * cosT1, RADIUS * sinT1 * sinPhi1)
                      .method_1336(colorT1P1[0], colorT1P1[1], colorT1P1[2], intAlpha);

                buffer.method_22912(RADIUS * sinT2 * cosPhi1, RADIUS * cosT2, RADIUS * sinT2 * sinPhi1)
                      .method_1336(colorT2P1[0], colorT2P1[1], colorT2P1[2], intAlpha);

                buffer.method_22912(RADIUS * sinT2 * cosPhi2, RADIUS * cosT2, RADIUS * sinT2 * sinPhi2)
                      .method_1336(colorT2P2[0], colorT2P2[1], colorT2P2[2], intAlpha);

                buffer.method_22912(RADIUS * sinT1 * cosPhi2, RADIUS * cosT1, RADIUS * sinT1 * sinPhi2)
                      .method_1336(colorT1P2[0], colorT1P2[1], colorT1P2[2], intAlpha);
            }
        }

        // The built buffer closes at the end of this block, before the allocator is closed below.
        try (class_9801 builtBuffer = buffer.method_60800()) {
            class_9801.class_4574 params = builtBuffer.method_60822();
            GpuBuffer vertexBuffer = class_290.field_1576.uploadImmediateVertexBuffer(builtBuffer.method_60818());
            RenderSystem.class_5590 shapeIndex = RenderSystem.getSequentialBuffer(VertexFormat.class_5596.field_27382);
            GpuBuffer indexBuffer = shapeIndex.method_68274(params.comp_750());
            GpuBufferSlice dynamicTransforms = RenderSystem.getDynamicUniforms()
                    .method_71106(viewMatrix, new Vector4f(1f, 1f, 1f, 1f), new Vector3f(0f, 0f, 0f), new Matrix4f());
            class_276 framebuffer = class_310.method_1551().method_1522();
            try (RenderPass renderPass = RenderSystem.getDevice().createCommandEncoder()
                    .createRenderPass(
                            () -> "fogtools_gradient_sky",
                            framebuffer.method_71639(), OptionalInt.empty(),
                            framebuffer.method_71640(), OptionalDouble.empty())) {
                renderPass.setPipeline(class_10799.field_56865);
                RenderSystem.bindDefaultUniforms(renderPass);
                renderPass.setUniform("DynamicTransforms", dynamicTransforms);
                renderPass.setVertexBuffer(0, vertexBuffer);
                renderPass.setIndexBuffer(indexBuffer, shapeIndex.method_31924());
                renderPass.drawIndexed(0, 0, params.comp_751(), 1);
            }
        }

        allocator.close();
    }

    /**
     * Computes the gradient color for a vertex at the given spherical
     * coordinates, returning an {@code int[3]} {r, g, b} (0–255 per channel).
     *
     * @param theta     vertical angle   [0, π]     — 0 = zenith, π/2 = horizon, π = nadir
     * @param phi       horizontal angle [0, 2π]
     * @param tr..bb    colour components (0–255)
     * @param direction {@link Fogtoolsrender.GradientDirection#LINEAL} = blend by horizontal angle;
     *                  {@link Fogtoolsrender.GradientDirection#RADIAL} = blend by vertical angle
     */
    private static int[] vertexColor(
            final float theta, final float phi,
            final int tr, final int tg, final int tb,
            final int cr, final int cg, final int cb,
            final int br, final int bg, final int bb,
            final Fogtoolsrender.GradientDirection direction) {

        // LINEAL only: below the horizon the color blends toward centerColor,
        // starting at theta ≈ 99° and complete at theta = 144°.
        final float BLEND_START  = 1.727876F;
        final float BLEND_END    = 2.5132742F;

        float t;
        float groundBlend = 0f;

        // At the horizon, theta = π/2: linear t ≈ 0.758, smoothstepped ≈ 0.852, so the color is
        // about 70% of the way from center to bottom.
        if (direction == Fogtoolsrender.GradientDirection.RADIAL) {
            // Vertical blend: 0 (top color) near the zenith → 1 (bottom color) below the horizon.
            // Smoothstep transition band: theta 45° to ≈104.4°.
            final float BAND_TOP    = (float) Math.PI / 4f;
            final float BAND_BOTTOM = 1.8221238F;
            // phi plays no part in RADIAL; every direction at the same theta gets the same color.
            if      (theta <= BAND_TOP)    t = 0f;
            else if (theta >= BAND_BOTTOM) t = 1f;
            else {
                t = (theta - BAND_TOP) / (BAND_BOTTOM - BAND_TOP);
                t = t * t * (3f - 2f * t);
            }
        } else {
            // Horizontal blend by phi, damped toward 0.5 (pure centerColor)
            // near the poles: the spread is scaled by sin(theta), which is
            // zero at zenith/nadir and saturates away from them.
            final float sinTheta = (float) Math.sin(theta);
            // sinθ reaches 0.4 about 23.6° from either pole, after which the full phi spread
            // applies.
            final float poleBlend = Math.min(1f, sinTheta * 2.5f); // 0 at pole → 1 away from it
            // Normalise phi to [0, 2π] then remap to [0, 1] where 1 = 180°.
            final float normPhi = phi < 0f ? phi + (float) (2.0 * Math.PI) : phi;
            final float rawT;
            if (normPhi <= (float) Math.PI) {
                // phi 0 gives the top color, π the bottom, and π/2 and 3π/2 the center. The map is
                // symmetric, so phi 2π matches phi 0.
                rawT = normPhi / (float) Math.PI;                        // 0° → 0, 180° → 1
            } else {
                rawT = 2.0f - normPhi / (float) Math.PI;                 // 180° → 1, 360° → 0
            }
            // With phi = π and poleBlend 0.5, t is 0.75, halfway from center to bottom.
            t = 0.5f + (rawT - 0.5f) * poleBlend;
            // Applied after the phi mix, so well below the horizon every direction converges to
            // the center color.
            if (theta > BLEND_START) {
                final float raw = Math.min(1f, (theta - BLEND_START) / (BLEND_END - BLEND_START));
                groundBlend = raw * raw * (3f - 2f * raw);
            }
        }

        int r, g, b;
        // t maps through three stops: 0 is top, 0.5 is center and 1 is bottom; each half is
        // rescaled to 0–1.
        if (t <= 0.5f) {
            final float s = t * 2f;
            r = lerp(tr, cr, s); g = lerp(tg, cg, s); b = lerp(tb, cb, s);
        } else {
            final float s = (t - 0.5f) * 2f;
            r = lerp(cr, br, s); g = lerp(cg, bg, s); b = lerp(cb, bb, s);
        }

        if (groundBlend > 0f) {
            r = lerp(r, cr, groundBlend);
            g = lerp(g, cg, groundBlend);
            b = lerp(b, cb, groundBlend);
        }

        return new int[]{ r, g, b };
    }

    private static int lerp(final int a, final int b, final float t) {
        // Casting truncates toward zero, so lerp(0, 255, 0.5) gives 127.
        return Math.min(255, Math.max(0, (int)(a + (b - a) * t)));
    }

    private static int toColorChannel(final float channel) {
        // Not clamped here; the result only reaches output through lerp, which clamps.
        return (int)(channel * 255);
    }
}
