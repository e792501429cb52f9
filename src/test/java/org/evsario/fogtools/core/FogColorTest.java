/*
 * Checks colour parsing from names, from hex with or without # or 0x, and from NONE. It also
 * covers formatting back to text, conversion to and from HSV, and blending between gradient stops.
 */
package org.evsario.fogtools.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FogColorTest {

    @Test
    void parsesNamesHexAlphaAndNone() {
        assertEquals(0xFFFF0000, FogColor.parse("red"));
        assertEquals(0xFFFF8800, FogColor.parse("#FF8800"));
        assertEquals(0xFF40FF80, FogColor.parse("0x40ff80"));
        assertEquals(0xFF40FF80, FogColor.parse("40FF80"));
        // Eight hex digits carry the alpha byte first, while six digits are taken as opaque.
        assertEquals(0x80FF0000, FogColor.parse("#80FF0000"));
        assertEquals(0, FogColor.parse("none"));
    }

    @Test
    void formatReadsBackThroughParse() {
        assertEquals("RED", FogColor.format(0xFFFF0000));
        assertEquals("NONE", FogColor.format(0));
        // The loop includes 0x00FF0000, transparent red. format must keep it apart from NONE for
        // it to parse back, while toHex below gives NONE for any zero alpha.
        for (int argb : new int[] {0xFFFF0000, 0xFF123456, 0x80123456, 0x00FF0000, 0}) {
            assertEquals(argb, FogColor.parse(FogColor.format(argb)), FogColor.format(argb));
        }
        assertEquals("NONE", FogColor.toHex(0x00FF0000));
        // toHex leaves out an FF alpha, but writes any other alpha as two leading digits.
        assertEquals("123456", FogColor.toHex(0xFF123456));
        assertEquals("80123456", FogColor.toHex(0x80123456));
    }

    @Test
    void unknownColourIsRefusedWithAMessage() {
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> FogColor.parse("blurple"));
        assertTrue(error.getMessage().contains("Unknown color 'blurple'"), error.getMessage());
        assertThrows(IllegalArgumentException.class, () -> FogColor.parse("#12345"));
        assertThrows(IllegalArgumentException.class, () -> FogColor.parse("0xRED"));
    }

    @Test
    void hsvWrapsHueAndRoundTrips() {
        assertEquals(0xFFFF0000, FogColor.fromHsv(0, 1, 1));
        // Hue wraps by 360 degrees, so 450 reads as 90 and −30 as 330.
        assertEquals(FogColor.fromHsv(90, 1, 1), FogColor.fromHsv(450, 1, 1));
        assertEquals(FogColor.fromHsv(330, 1, 1), FogColor.fromHsv(-30, 1, 1));
        float[] hsv = FogColor.toHsv(0xFF00FF00);
        assertEquals(120f, hsv[0], 0.01f);
        assertEquals(0xFF3366CC, FogColor.fromHsv(FogColor.toHsv(0xFF3366CC)[0], FogColor.toHsv(0xFF3366CC)[1],
                FogColor.toHsv(0xFF3366CC)[2]));
    }

    @Test
    void blendingToNoneFadesOnlyTheAlpha() {
        // Blending with NONE keeps the other stop's RGB and scales only its alpha, so 0xFF at one
        // half gives 0x80. Between two opaque colours each channel moves halfway, and 0xFF against
        // 0x00 gives 0x80.
        assertEquals(0x80FF0000, FogColor.lerpStops(0xFFFF0000, 0, 0.5f));
        assertEquals(0x80FF0000, FogColor.lerpStops(0, 0xFFFF0000, 0.5f));
        assertEquals(0xFF800080, FogColor.lerpStops(0xFFFF0000, 0xFF0000FF, 0.5f));
    }
}
