/*
 * Holds one aurora layer's settings and converts them to and from the text definition form. parse
 * splits the definition at commas outside brackets, fills a fresh instance key by key, and then
 * runs sanitize, so out-of-range numbers are clamped rather than rejected. serialize writes the
 * keys back in a fixed order, with colors in FogColor.format form. copy returns an instance with
 * its own color list, so editing that copy leaves the original unchanged.
 */
package org.evsario.fogtools.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A sky-wide aurora borealis layer: curtains of light that shimmer and drift in
 * the upper sky, their colors blending from base to top. Definition syntax:
 * {@code (colors:[0x40ff80,0x4080ff,0xc040ff],height:25,intensity:1,
 * speed:1,fadein:40,fadeout:40)}.
 */
public final class AuroraSettings {

    /** Most colors one aurora may have. */
    public static final int MAX_COLORS = 8;

    /**
     * Gradient stops from the curtain base (first) to the top (last). The list is empty until
     * parse or sanitize fills it.
     */
    public final List<Integer> colors = new ArrayList<>();
    /** Base height of the curtains above the horizon, in degrees. */
    public float height = 25.0f;
    /** 0..1 overall brightness of the curtains. */
    public float intensity = 1.0f;
    /** Animation speed multiplier (0 = frozen curtains). */
    public float speed = 1.0f;
    /** Ticks to fade from invisible to full. */
    public int fadeIn = 40;
    /** Ticks to fade from full to invisible (on a manual clear). */
    public int fadeOut = 40;

    public AuroraSettings copy() {
        AuroraSettings c = new AuroraSettings();
        c.colors.addAll(colors);
        c.height = height;
        c.intensity = intensity;
        c.speed = speed;
        c.fadeIn = fadeIn;
        c.fadeOut = fadeOut;
        return c;
    }

    /** Clamps every value into its valid range so nothing downstream can blow up. */
    public AuroraSettings sanitize() {
        // An empty list gets one default color, so the renderer's colorAlong always has at least
        // one stop to read.
        if (colors.isEmpty()) {
            colors.add(0xFF55FF88);
        }
        // Surplus colors are trimmed from the end, which keeps the first MAX_COLORS stops.
        while (colors.size() > MAX_COLORS) {
            colors.remove(colors.size() - 1);
        }
        height = clamp(height, 0.0f, 80.0f);
        intensity = clamp(intensity, 0.0f, 1.0f);
        speed = clamp(speed, 0.0f, 10.0f);
        // Fade lengths are clamped to the same ceiling that fog profiles use.
        fadeIn = Math.max(0, Math.min(FogProfile.MAX_FADE, fadeIn));
        fadeOut = Math.max(0, Math.min(FogProfile.MAX_FADE, fadeOut));
        // Returns this, so parse can end with return s.sanitize().
        return this;
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /** Parses an inclusive color gradient: {@code [0x40ff80,0x4080ff,0xc040ff]}. */
    public static List<Integer> parseColorList(String text) {
        List<Integer> colors = new ArrayList<>();
        String body = text.trim();
        // Brackets are optional, so a bare 0x40ff80,0x4080ff parses the same way.
        if (body.startsWith("[") && body.endsWith("]")) {
            body = body.substring(1, body.length() - 1);
        }
        // Any of comma, pipe, semicolon or plus separates stops. For example, a|b+c gives three
        // parts, and empty parts such as the one in a,,b are skipped.
        for (String part : body.split("[,|;+]")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                colors.add(FogColor.parse(trimmed));
            }
        }
        // An input of [] or [ , ] leaves no colors, which is an error.
        if (colors.isEmpty()) {
            throw new IllegalArgumentException("At least one aurora color is required.");
        }
        // Unlike sanitize, which trims silently, parsing rejects a list longer than MAX_COLORS.
        if (colors.size() > MAX_COLORS) {
            throw new IllegalArgumentException("Too many aurora colors (max " + MAX_COLORS + ").");
        }
        return colors;
    }

    /** Serializes back to the canonical single-line definition. */
    public String serialize() {
        StringBuilder sb = new StringBuilder("(colors:[");
        for (int i = 0; i < colors.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(FogColor.format(colors.get(i)));
        }
        // Floats go through PasteFormat.num, while the fade ticks are written as plain integers.
        sb.append("],height:").append(PasteFormat.num(height));
        sb.append(",intensity:").append(PasteFormat.num(intensity));
        sb.append(",speed:").append(PasteFormat.num(speed));
        sb.append(",fadein:").append(fadeIn);
        sb.append(",fadeout:").append(fadeOut);
        sb.append(')');
        return sb.toString();
    }

    /** Parses {@code (colors:[a,b,c],height:25,intensity:1,speed:1,fadein:40,fadeout:40)}. */
    public static AuroraSettings parse(String text) {
        if (text == null) {
            throw new IllegalArgumentException("Empty aurora definition.");
        }
        // All whitespace is removed first, so "height: 25" works the same as "height:25".
        String body = text.replaceAll("\\s+", "");
        // An outer pair of braces is stripped before the parentheses, so {(...)} is also accepted.
        if (body.startsWith("{") && body.endsWith("}")) {
            body = body.substring(1, body.length() - 1);
        }
        if (body.startsWith("(") && body.endsWith(")")) {
            body = body.substring(1, body.length() - 1);
        }

        AuroraSettings s = new AuroraSettings();
        boolean sawColors = false;
        // Bracket depth keeps commas inside a color list from splitting the body. For example,
        // colors:[a,b],height:25 yields colors:[a,b] and height:25.
        int depth = 0;
        int start = 0;
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            } else if (c == ',' && depth == 0) {
                parts.add(body.substring(start, i));
                start = i + 1;
            }
        }
        // The text after the last top-level comma is the final part.
        parts.add(body.substring(start));

        for (String part : parts) {
            // A trailing comma leaves an empty part, which is skipped. An empty body also ends up
            // here and then fails on missing colors.
            if (part.isEmpty()) {
                continue;
            }
            int colon = part.indexOf(':');
            // A colon index of -1 means there is no colon, and an index of 0 means an empty key.
            if (colon <= 0) {
                throw new IllegalArgumentException("Aurora: expected key:value but found '" + part + "'.");
            }
            // Keys are case-insensitive, so FadeIn matches fadein.
            String key = part.substring(0, colon).toLowerCase(Locale.ROOT);
            String value = part.substring(colon + 1);
            try {
                switch (key) {
                    case "colors", "color" -> {
                        // Clearing first means a repeated colors key replaces the earlier list
                        // instead of appending to it. Repeated numeric keys also keep the last
                        // value.
                        s.colors.clear();
                        s.colors.addAll(parseColorList(value));
                        sawColors = true;
                    }
                    case "height" -> s.height = Float.parseFloat(value);
                    case "intensity" -> s.intensity = Float.parseFloat(value);
                    case "speed" -> s.speed = Float.parseFloat(value);
                    case "fadein" -> s.fadeIn = Integer.parseInt(value);
                    case "fadeout" -> s.fadeOut = Integer.parseInt(value);
                    default -> throw new IllegalArgumentException("unknown key '" + key + "'");
                }
            } catch (NumberFormatException ex) {
                // This catch must come before the IllegalArgumentException catch, because
                // NumberFormatException is a subclass and would otherwise be swallowed by the
                // general message.
                throw new IllegalArgumentException("Aurora (" + key + "): '" + value + "' is not a valid number");
            } catch (IllegalArgumentException ex) {
                // Errors from unknown keys and from parseColorList are prefixed with the key they
                // came from.
                throw new IllegalArgumentException("Aurora (" + key + "): " + ex.getMessage());
            }
        }
        // Colors are the only required key; every other key falls back to its field default.
        if (!sawColors) {
            throw new IllegalArgumentException("Aurora: missing colors.");
        }
        // Numbers that parsed but lie out of range are clamped here, so height:200 becomes 80.
        return s.sanitize();
    }
}
