/*
 * Checks that the paste text of a fog profile parses to its rotation, colour stops and
 * transitions, serializes back to the same text, and refuses bad definitions with messages naming
 * the field.
 */
package org.evsario.fogtools.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PasteFormatTest {

    @Test
    void gradientWithPositionsAndTransitionReadsBack() {
        // RED:20>0x80112233:10@0 is one stop at position 0: RED with ticks 20, and a transition
        // list whose first entry is 0x80112233 with 10. custom[45] gives the CUSTOM rotation with
        // 45 stored apart.
        FogProfile profile = PasteFormat.parse(
                "{(radius:300,density:0.5,rotation:custom[45],colors:[RED:20>0x80112233:10@0,NONE@0.25,BLUE@1],"
                        + "sky:false,opacity:0.75,fadein:0,fadeout:60)}");
        assertEquals(FogProfile.Rotation.CUSTOM, profile.rotation);
        assertEquals(45f, profile.customRotation);
        assertEquals(3, profile.colors.size());
        assertEquals(0.25f, profile.colors.get(1).position);
        assertEquals(0, profile.colors.get(1).argb);
        assertEquals(0x80112233, profile.colors.get(0).transition.get(0).argb);
        assertEquals(20, profile.colors.get(0).ticks);

        String text = PasteFormat.serialize(profile);
        assertEquals("{(radius:300,density:0.5,rotation:custom[45],colors:[RED:20>0x80112233:10@0,NONE@0.25,BLUE@1],"
                + "sky:false,opacity:0.75,fadein:0,fadeout:60)}", text);
        // Parsing the serialized text and serializing it again must give the same text.
        assertEquals(text, PasteFormat.serialize(PasteFormat.parse(text)));
    }

    @Test
    void refusesBadDefinitions() {
        // Errors found inside a field carry that field's name as a prefix, such as radius: or
        // colors:, while the missing-colours error has none. A '>' with nothing after it counts as
        // an empty colour.
        assertEquals("Missing colors.",
                assertThrows(IllegalArgumentException.class, () -> PasteFormat.parse("{(radius:200)}")).getMessage());
        assertEquals("colors: Unknown color 'blurple'. Use a name (YELLOW, RED...) or hex (FF5500).",
                assertThrows(IllegalArgumentException.class, () -> PasteFormat.parse("(colors:[blurple])")).getMessage());
        assertEquals("radius: 'big' is not a number",
                assertThrows(IllegalArgumentException.class, () -> PasteFormat.parse("(radius:big,colors:[RED])")).getMessage());
        assertEquals("colors: empty color in '>'",
                assertThrows(IllegalArgumentException.class, () -> PasteFormat.parse("(colors:[RED,>])")).getMessage());
    }
}
