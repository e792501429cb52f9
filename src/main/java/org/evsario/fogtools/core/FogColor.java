package org.evsario.fogtools.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.evsario.fogtools.FogColors;

/**
 * ARGB colour helpers shared by the commands, the paste and aurora formats, the engine and the
 * editor. Text forms: a name from {@link FogColors}, {@code NONE} (alpha 0), and hex with an
 * optional {@code #} or {@code 0x} prefix, six digits (opaque) or eight ({@code AARRGGBB}).
 */
public final class FogColor {

    /** Fully transparent: alpha 0, no RGB. */
    public static final String NONE = "NONE";

    private FogColor() {
    }

    /** Parses any text form into ARGB; an unknown colour is an IllegalArgumentException for the player. */
    public static int parse(String text) {
        String value = text == null ? "" : text.trim();
        if (value.equalsIgnoreCase(NONE)) {
            return 0;
        }
        String hex = value.startsWith("#") ? value.substring(1)
                : value.regionMatches(true, 0, "0x", 0, 2) ? value.substring(2) : value;
        if (hex.matches("[0-9a-fA-F]{8}")) {
            return (int) Long.parseLong(hex, 16);
        }
        if (hex.matches("[0-9a-fA-F]{6}")) {
            return fromRgb(Integer.parseInt(hex, 16));
        }
        // Names; no name is six hex digits. FogColors throws the message the player sees.
        return fromRgb(FogColors.parseColor(value));
    }

    /** The text form that {@link #parse} reads back to the same ARGB: NONE, a name, or 0x hex. */
    public static String format(int argb) {
        if (argb == 0) {
            return NONE;
        }
        if (alpha(argb) == 0xFF) {
            int rgb = argb & 0xFFFFFF;
            for (String name : FogColors.getColorNames()) {
                if (FogColors.parseColor(name) == rgb) {
                    return name;
                }
            }
        }
        return alpha(argb) == 0xFF ? String.format(Locale.ROOT, "0x%06x", argb & 0xFFFFFF)
                : String.format(Locale.ROOT, "0x%08x", argb);
    }

    /** Opaque ARGB from 0xRRGGBB. */
    public static int fromRgb(int rgb) {
        return 0xFF000000 | (rgb & 0xFFFFFF);
    }

    /** NONE for alpha 0, RRGGBB when opaque, else AARRGGBB; upper case, no prefix. */
    public static String toHex(int argb) {
        if (isNone(argb)) {
            return NONE;
        }
        if (alpha(argb) == 0xFF) {
            return String.format(Locale.ROOT, "%06X", argb & 0xFFFFFF);
        }
        return String.format(Locale.ROOT, "%08X", argb);
    }

    public static boolean isNone(int argb) {
        return alpha(argb) == 0;
    }

    public static int alpha(int argb) {
        return SkyMesh.alpha(argb);
    }

    public static int red(int argb) {
        return SkyMesh.red(argb);
    }

    public static int green(int argb) {
        return SkyMesh.green(argb);
    }

    public static int blue(int argb) {
        return SkyMesh.blue(argb);
    }

    /** Packs channels of 0..1 (clamped) into ARGB. */
    public static int argb(float a, float r, float g, float b) {
        return channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    private static int channel(float value) {
        return Math.round(Math.max(0.0F, Math.min(1.0F, value)) * 255.0F);
    }

    /**
     * Blends two stop colours by t. A transparent side takes the other side's RGB, so fading to or
     * from NONE changes only the alpha.
     */
    public static int lerpStops(int from, int to, float t) {
        if (isNone(from)) {
            from = to & 0xFFFFFF;
        } else if (isNone(to)) {
            to = from & 0xFFFFFF;
        }
        return lerp(alpha(from), alpha(to), t) << 24 | lerp(red(from), red(to), t) << 16
                | lerp(green(from), green(to), t) << 8 | lerp(blue(from), blue(to), t);
    }

    private static int lerp(int a, int b, float t) {
        return Math.max(0, Math.min(255, Math.round(a + (b - a) * t)));
    }

    /** {hue 0..360, saturation 0..1, value 0..1} of the RGB. */
    public static float[] toHsv(int argb) {
        float r = red(argb) / 255.0F;
        float g = green(argb) / 255.0F;
        float b = blue(argb) / 255.0F;
        float max = Math.max(r, Math.max(g, b));
        float delta = max - Math.min(r, Math.min(g, b));
        float hue = 0.0F;
        if (delta > 0.0F) {
            if (max == r) {
                hue = 60.0F * (((g - b) / delta) % 6.0F);
            } else if (max == g) {
                hue = 60.0F * ((b - r) / delta + 2.0F);
            } else {
                hue = 60.0F * ((r - g) / delta + 4.0F);
            }
        }
        return new float[] {hue < 0.0F ? hue + 360.0F : hue, max <= 0.0F ? 0.0F : delta / max, max};
    }

    /** Opaque ARGB from a hue in degrees (any value, wrapped), saturation and value. */
    public static int fromHsv(float hue, float saturation, float value) {
        float h = ((hue % 360.0F) + 360.0F) % 360.0F / 60.0F;
        float s = Math.max(0.0F, Math.min(1.0F, saturation));
        float v = Math.max(0.0F, Math.min(1.0F, value));
        float c = v * s;
        float x = c * (1.0F - Math.abs(h % 2.0F - 1.0F));
        float m = v - c;
        float[] rgb = switch ((int) h) {
            case 0 -> new float[] {c, x, 0};
            case 1 -> new float[] {x, c, 0};
            case 2 -> new float[] {0, c, x};
            case 3 -> new float[] {0, x, c};
            case 4 -> new float[] {x, 0, c};
            default -> new float[] {c, 0, x};
        };
        return argb(1.0F, rgb[0] + m, rgb[1] + m, rgb[2] + m);
    }

    /** The named colours and NONE, for suggestions. */
    public static List<String> getColorNames() {
        List<String> names = new ArrayList<>(FogColors.getColorNames());
        names.add(NONE);
        return names;
    }
}
