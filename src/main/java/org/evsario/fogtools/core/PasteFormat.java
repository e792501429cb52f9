/*
 * Converts fog profiles to and from a one-line text form of comma-separated key:value pairs
 * wrapped in {( … )}. serialize writes every field in a fixed order, using lowercase keys that
 * parse accepts. parse strips all whitespace, peels the optional braces and parentheses, and
 * splits the body on commas outside brackets. It then hands each pair to a per-key parser; colour
 * lists pass through splitList, parseStops and parseStop, while FogColor handles the colour text.
 * Malformed input raises IllegalArgumentException naming the offending key, and a parsed profile
 * is finished with sanitize.
 */
package org.evsario.fogtools.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PasteFormat {

    private PasteFormat() {
    }

    public static String serialize(FogProfile profile) {
        StringBuilder sb = new StringBuilder("{(");
        sb.append("radius:").append(num(profile.radius));
        sb.append(",density:").append(num(profile.density));
        sb.append(",rotation:").append(rotationToString(profile));
        sb.append(",colors:[");
        for (int i = 0; i < profile.colors.size(); i++) {
            FogProfile.ColorStop stop = profile.colors.get(i);
            if (i > 0) {
                sb.append(',');
            }
            sb.append(FogColor.format(stop.argb));
            if (stop.hasTransition()) {
                sb.append(':').append(stop.ticks);
                for (FogProfile.TransitionKey key : stop.transition) {
                    sb.append('>').append(FogColor.format(key.argb)).append(':').append(key.ticks);
                }
            }
            sb.append('@').append(num(stop.position));
        }
        sb.append(']');
        sb.append(",sky:").append(profile.sky);
        sb.append(",opacity:").append(num(profile.opacity));
        sb.append(",fadein:").append(profile.fadeIn);
        sb.append(",fadeout:").append(profile.fadeOut);
        return sb.append(")}").toString();
    }

    /**
     * Custom angles are written as custom[deg], one of the forms parseRotation reads back.
     */
    public static String rotationToString(FogProfile profile) {
        return switch (profile.rotation) {
            case RADIAL -> "radial";
            case LINEAL -> "lineal";
            case CUSTOM -> "custom[" + num(profile.customRotation) + "]";
        };
    }

    public static FogProfile parse(String input) {
        if (input == null) {
            throw new IllegalArgumentException("Empty fog definition.");
        }
        // All whitespace is removed up front, even inside values, so keys and separators may be
        // spaced freely.
        String text = stripWhitespace(input);
        // Both wrappers are optional: '{(…)}', '(…)' and a bare 'radius:10,colors:[…]' all parse
        // the same way.
        if (text.startsWith("{")) {
            if (!text.endsWith("}")) {
                throw new IllegalArgumentException("Missing closing '}'.");
            }
            text = text.substring(1, text.length() - 1);
        }
        if (text.startsWith("(")) {
            // findClosing matches the leading '(' with its partner; anything after that partner
            // means a second group or trailing text.
            int end = findClosing(text, 0);
            if (end < 0) {
                throw new IllegalArgumentException("Missing closing ')'.");
            }
            if (end != text.length() - 1) {
                throw new IllegalArgumentException("Only one fog (...) is allowed.");
            }
            text = text.substring(1, end);
        }
        if (text.isEmpty()) {
            throw new IllegalArgumentException("Empty fog definition.");
        }

        FogProfile profile = new FogProfile();
        boolean hasColors = false;
        // Entries split only on commas outside brackets, so commas inside colors:[…] or custom[…]
        // stay in their value; an empty entry, as left by a trailing comma, is skipped.
        for (String entry : splitTopLevel(text)) {
            if (entry.isEmpty()) {
                continue;
            }
            // Only the first colon splits key from value, so values such as colour lists with
            // ':ticks' keep their own colons; a missing colon or an empty key is rejected.
            int colon = entry.indexOf(':');
            if (colon <= 0) {
                throw new IllegalArgumentException("Expected key:value but found '" + entry + "'.");
            }
            String key = entry.substring(0, colon).toLowerCase(Locale.ROOT);
            String value = entry.substring(colon + 1);
            try {
                switch (key) {
                    case "radius" -> profile.radius = parseFloat(value);
                    case "density" -> profile.density = parseFloat(value);
                    case "rotation", "direction" -> parseRotation(profile, value);
                    case "colors", "color" -> {
                        parseStops(profile, value);
                        hasColors = true;
                    }
                    case "sky" -> profile.sky = parseBoolean(value);
                    case "opacity" -> profile.opacity = parseFloat(value);
                    case "fadein" -> profile.fadeIn = parseInt(value);
                    case "fadeout" -> profile.fadeOut = parseInt(value);
                    default -> throw new IllegalArgumentException("unknown key '" + key + "'");
                }
            } catch (IllegalArgumentException exception) {
                throw new IllegalArgumentException(key + ": " + exception.getMessage());
            }
        }
        // Colours are required. Absent scalar keys keep their FogProfile defaults, and a repeated
        // key overwrites the earlier value.
        if (!hasColors) {
            throw new IllegalArgumentException("Missing colors.");
        }
        return profile.sanitize();
    }

    /**
     * Accepts 'radial', 'lineal' or 'linear', and any text that starts with 'custom'. For custom,
     * underscores are dropped and one pair of square brackets is peeled, so 'custom[45]',
     * 'custom_45' and 'custom45' all give 45, while a bare 'custom' gives 0. The angle is wrapped
     * only when sanitize runs.
     */
    public static void parseRotation(FogProfile profile, String value) {
        String lower = value.toLowerCase(Locale.ROOT);
        switch (lower) {
            case "radial" -> profile.rotation = FogProfile.Rotation.RADIAL;
            case "lineal", "linear" -> profile.rotation = FogProfile.Rotation.LINEAL;
            default -> {
                if (!lower.startsWith("custom")) {
                    throw new IllegalArgumentException("use radial, lineal or custom[degrees]");
                }
                String number = lower.substring("custom".length()).replace("_", "");
                if (number.startsWith("[") && number.endsWith("]")) {
                    number = number.substring(1, number.length() - 1);
                }
                profile.rotation = FogProfile.Rotation.CUSTOM;
                profile.customRotation = number.isEmpty() ? 0.0F : parseFloat(number);
            }
        }
    }

    /**
     * Replaces any earlier stops. Items without '@' are spaced evenly by index, so three items get
     * 0, 0.5 and 1 and a single item gets 0; an explicit @ overrides this for its own item only.
     */
    private static void parseStops(FogProfile profile, String value) {
        List<String> items = splitList(value);
        if (items.isEmpty()) {
            throw new IllegalArgumentException("at least one color is required");
        }
        if (items.size() > FogProfile.MAX_STOPS) {
            throw new IllegalArgumentException("too many colors (max " + FogProfile.MAX_STOPS + ")");
        }
        profile.colors.clear();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            String item = items.get(i);
            // lastIndexOf, so the position is whatever follows the final '@'.
            int at = item.lastIndexOf('@');
            float position = count == 1 ? 0.0F : (float) i / (float) (count - 1);
            String colorText = item;
            if (at >= 0) {
                colorText = item.substring(0, at);
                position = parsePosition(item.substring(at + 1));
            }
            profile.colors.add(parseStop(colorText, position));
        }
    }

    /**
     * The first '>'-separated part sets the stop's own colour and ticks, and each later part
     * becomes a transition key in order. A part without ':ticks' gets DEFAULT_TRANSITION_TICKS, so
     * 'A>B:20' blends A to B over 40 ticks and B back to A over 20.
     */
    private static FogProfile.ColorStop parseStop(String text, float position) {
        // split drops trailing empty strings, so "a>" yields one part. A leading or lone empty
        // part reaches the empty-colour check, and so does text of '>' alone, which yields none.
        String[] parts = text.split(">");
        if (parts.length == 0) {
            throw new IllegalArgumentException("empty color in '" + text + "'");
        }
        // One base part plus at most MAX_TRANSITION_KEYS keys, so up to 17 parts.
        if (parts.length > FogProfile.MAX_TRANSITION_KEYS + 1) {
            throw new IllegalArgumentException("too many transition colors (max " + FogProfile.MAX_TRANSITION_KEYS + ")");
        }
        FogProfile.ColorStop stop = null;
        for (String part : parts) {
            if (part.isEmpty()) {
                throw new IllegalArgumentException("empty color in '" + text + "'");
            }
            int colon = part.indexOf(':');
            String colorText = colon >= 0 ? part.substring(0, colon) : part;
            int ticks = colon >= 0 ? parseInt(part.substring(colon + 1)) : FogProfile.DEFAULT_TRANSITION_TICKS;
            int argb = FogColor.parse(colorText);
            if (stop == null) {
                stop = new FogProfile.ColorStop(position, argb);
                stop.ticks = ticks;
            } else {
                stop.transition.add(new FogProfile.TransitionKey(argb, ticks));
            }
        }
        return stop;
    }

    /**
     * '50%' becomes 0.5, and a plain number is taken as a fraction; out-of-range values are
     * clamped later by sanitize.
     */
    private static float parsePosition(String text) {
        if (text.endsWith("%")) {
            return parseFloat(text.substring(0, text.length() - 1)) / 100.0F;
        }
        return parseFloat(text);
    }

    /**
     * Items may be separated by ',', '|', ';' or '+', with optional square brackets around them,
     * and empty items are dropped. Without brackets a comma cannot be used, because splitTopLevel
     * has already cut the entry at that comma and left the next colour as a keyless entry.
     */
    private static List<String> splitList(String value) {
        String inner = value;
        if (inner.startsWith("[")) {
            if (!inner.endsWith("]")) {
                throw new IllegalArgumentException("missing ']'");
            }
            inner = inner.substring(1, inner.length() - 1);
        }
        List<String> items = new ArrayList<>();
        for (String part : inner.split("[,|;+]")) {
            if (!part.isEmpty()) {
                items.add(part);
            }
        }
        return items;
    }

    /**
     * '[' and '(' share one depth counter, so brackets of either kind hide commas: 'a,[b,c],d'
     * gives 'a', '[b,c]' and 'd'. Text after the last comma is always added, even when empty.
     */
    private static List<String> splitTopLevel(String body) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '[' || c == '(') {
                depth++;
            } else if (c == ']' || c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                parts.add(body.substring(start, i));
                start = i + 1;
            }
        }
        // A nonzero final depth means the counts of opening and closing brackets differ.
        if (depth != 0) {
            throw new IllegalArgumentException("Unbalanced brackets in '" + body + "'.");
        }
        parts.add(body.substring(start));
        return parts;
    }

    /**
     * Returns the index of the ')' that brings the depth back to zero, counting from openIndex, or
     * -1 if none does; square brackets are not counted.
     */
    private static int findClosing(String text, int openIndex) {
        int depth = 0;
        for (int i = openIndex; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static String stripWhitespace(String input) {
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Float.parseFloat accepts the words 'NaN' and 'Infinity', so those are rejected here.
     */
    private static float parseFloat(String text) {
        try {
            float value = Float.parseFloat(text);
            if (Float.isNaN(value) || Float.isInfinite(value)) {
                throw new NumberFormatException();
            }
            return value;
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("'" + text + "' is not a number");
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("'" + text + "' is not a whole number");
        }
    }

    private static boolean parseBoolean(String text) {
        if (text.equalsIgnoreCase("true")) {
            return true;
        }
        if (text.equalsIgnoreCase("false")) {
            return false;
        }
        throw new IllegalArgumentException("'" + text + "' must be true or false");
    }

    /**
     * Whole values under 1e7 print without a decimal point, so 200.0 gives '200'. Other values are
     * rounded to three decimals and stripped of trailing zeros and any trailing point, so 0.8
     * gives '0.8' and 0.0004 gives '0'.
     */
    static String num(float value) {
        if (value == Math.rint(value) && Math.abs(value) < 1.0e7F) {
            return Integer.toString((int) value);
        }
        // Locale.ROOT keeps '.' as the decimal separator whatever the default locale is, matching
        // what Float.parseFloat reads back.
        String text = String.format(Locale.ROOT, "%.3f", value);
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '0') {
            end--;
        }
        if (end > 0 && text.charAt(end - 1) == '.') {
            end--;
        }
        return text.substring(0, end);
    }
}
