/*
 * Checks that an aurora definition parses to ARGB colours and numbers, serializes back to the same
 * text, and refuses bad input with a message naming the field at fault.
 */
package org.evsario.fogtools.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class AuroraSettingsTest {

    @Test
    void parsesAndSerializesTheDefinition() {
        AuroraSettings settings = AuroraSettings.parse("(colors:[0x40ff80,0x4080ff,0xc040ff],height:30,intensity:0.5,speed:2,fadein:10,fadeout:90)");
        // Six-digit hex colours are read as opaque, so 0x40ff80 becomes 0xFF40FF80. Serializing
        // still writes them in the six-digit lowercase form they were given in.
        assertEquals(List.of(0xFF40FF80, 0xFF4080FF, 0xFFC040FF), settings.colors);
        assertEquals(30f, settings.height);
        String text = settings.serialize();
        assertEquals("(colors:[0x40ff80,0x4080ff,0xc040ff],height:30,intensity:0.5,speed:2,fadein:10,fadeout:90)", text);
        assertEquals(text, AuroraSettings.parse(text).serialize());
    }

    @Test
    void colourListsClampsAndErrors() {
        assertEquals(List.of(0xFF00FF00, 0xFF55FFFF, 0xFF8800FF), AuroraSettings.parseColorList("GREEN+AQUA+PURPLE"));
        // The outer parentheses are optional, and a height of 500 is brought down to 80.
        assertEquals(80f, AuroraSettings.parse("colors:[RED],height:500").height);
        assertEquals("Aurora: missing colors.",
                assertThrows(IllegalArgumentException.class, () -> AuroraSettings.parse("(height:20)")).getMessage());
        assertEquals("Aurora (speed): 'fast' is not a valid number",
                assertThrows(IllegalArgumentException.class, () -> AuroraSettings.parse("(colors:[RED],speed:fast)")).getMessage());
    }
}
