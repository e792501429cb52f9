package org.evsario.fogtools;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Registry of named colors and universal hex color parser.
 *
 * <p>Hex colors ({@code RRGGBB}, optionally prefixed with {@code #})
 * are supported for any color not in the named set.</p>
 */
public final class FogColors {

    // LinkedHashMap preserves insertion order
    private static final Map<String, Integer> NAMED_COLORS;

    static {
        // Keys are upper-case so parseColor can match any input case after upper-casing it; a
        // lower-case key here could never match.
        final Map<String, Integer> m = new LinkedHashMap<>();
        m.put("WHITE",      0xFFFFFF);
        m.put("BLACK",      0x000000);
        m.put("RED",        0xFF0000);
        m.put("GREEN",      0x00FF00);
        m.put("BLUE",       0x0000FF);
        m.put("YELLOW",     0xFFFF00);
        m.put("CYAN",       0x00FFFF);
        m.put("MAGENTA",    0xFF00FF);
        m.put("ORANGE",     0xFF8800);
        m.put("PINK",       0xFF88AA);
        m.put("PURPLE",    0x8800FF);
        m.put("GRAY",      0x888888);
        m.put("LIGHT_GRAY", 0xBBBBBB);
        m.put("DARK_GRAY",  0x444444);
        m.put("DARK_RED",   0x880000);
        m.put("DARK_GREEN", 0x008800);
        m.put("DARK_BLUE",  0x000088);
        m.put("GOLD",       0xFFAA00);
        m.put("AQUA",       0x55FFFF);
        m.put("LIME",       0x55FF55);
        m.put("NAVY",       0x000055);
        m.put("MAROON",     0x550000);
        m.put("OLIVE",      0x808000);
        m.put("TEAL",       0x008080);
        m.put("SILVER",     0xC0C0C0);
        // Read-only, so the key set handed out by getColorNames cannot change the registry;
        // iteration keeps the order above.
        NAMED_COLORS = Collections.unmodifiableMap(m);
    }

    private FogColors() {}

    /** Returns all registered named color keys. */
    public static Set<String> getColorNames() { return NAMED_COLORS.keySet(); }

    /**
     * Parses a color string into a packed {@code 0xRRGGBB} integer.
     *
     * <ul>
     *   <li>Named color: {@code YELLOW}, {@code RED} (case-insensitive)</li>
     *   <li>Hex: {@code FF5500} or {@code #FF5500}</li>
     * </ul>
     *
     * @throws IllegalArgumentException if the string is not a known color or valid hex
     */
    public static int parseColor(final String value) {
        // Names are tried before hex. A null value throws NullPointerException here rather than
        // IllegalArgumentException.
        final String upper = value.toUpperCase(Locale.ROOT);
        if (NAMED_COLORS.containsKey(upper)) {
            return NAMED_COLORS.get(upper);
        }
        // Only the hex form accepts a leading '#', so "#RED" fails both checks.
        final String hex = value.startsWith("#") ? value.substring(1) : value;
        // Exactly six digits, so the result lies in 0–0xFFFFFF and cannot overflow; "#FF8800"
        // gives 16746496. An empty string reaches the throw.
        if (hex.matches("[0-9a-fA-F]{6}")) {
            return Integer.parseInt(hex, 16);
        }
        throw new IllegalArgumentException(
                "Unknown color '" + value + "'. Use a name (YELLOW, RED...) or hex (FF5500).");
    }
}
