/*
 * Checks the fogtools chat commands end to end by launching the Fabric client through
 * ClientConsole with scripted console lines. Each test asserts on the printed lines picked out by
 * prefix: chat feedback, errors, clipboard, screen and suggestions. The expected strings fix the
 * exact serialised fog format and the wording players see. Each method runs in its own temporary
 * run directory.
 */
package org.evsario.fogtools.client;

import static org.evsario.fogtools.client.ClientConsole.assertPrinted;
import static org.evsario.fogtools.client.ClientConsole.fabric;
import static org.evsario.fogtools.client.ClientConsole.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chat commands, through the Fabric start and the console. */
class FabricCommandsTest {
    @TempDir
    Path run;

    @Test
    void setAndGradientSetApplyTheFog() throws Exception {
        // The set arguments are radius, density, colour, sky, opacity, fadein, fadeout. Gradient
        // set takes a direction first and three colours, which land at stops 0, 0.5 and 1.
        List<String> out = fabric(run, "world plains", "creative",
                "/fogtools set 100 0.5 RED false 1 0 0",
                "/fogtools gradient set lineal 150 0.8 RED WHITE BLUE true 0.5 0 0",
                "/fogtools gradient set custom45 150 0.8 RED WHITE #0000FF true 0.5 0 0",
                "/fogtools copy");
        // "custom45" is echoed as "custom[45]", and "#0000FF" comes back as BLUE, because
        // formatting prefers a colour name when one matches.
        assertEquals(List.of(
                "Fog set: {(radius:100,density:0.5,rotation:radial,colors:[RED@0],sky:false,opacity:1,fadein:0,fadeout:0)}",
                "Gradient fog set: {(radius:150,density:0.8,rotation:lineal,colors:[RED@0,WHITE@0.5,BLUE@1],sky:true,opacity:0.5,fadein:0,fadeout:0)}",
                "Gradient fog set: {(radius:150,density:0.8,rotation:custom[45],colors:[RED@0,WHITE@0.5,BLUE@1],sky:true,opacity:0.5,fadein:0,fadeout:0)}",
                "Fog copied to clipboard: {(radius:150,density:0.8,rotation:custom[45],colors:[RED@0,WHITE@0.5,BLUE@1],sky:true,opacity:0.5,fadein:0,fadeout:0)}"),
                lines(out, "[chat] "));
    }

    @Test
    void clearHasThreeOutcomes() throws Exception {
        // Three cases in order. No fog at all gives an error. A biome fog alone gives the biome
        // hint. A manual fog over the biome fog is cleared, with its fadeout of 25 ticks reported.
        List<String> out = fabric(run, "world plains", "creative",
                "/fogtools clear",
                "/fogtools biome set plains 90 0.5 ORANGE false 1 0 0", "tick",
                "/fogtools clear",
                "/fogtools set 100 0.5 RED false 1 0 25",
                "/fogtools clear",
                "/fogtools copy");
        assertPrinted(out, "[error] No active custom fog to clear.");
        assertPrinted(out, "[error] Only a biome fog is active here. Use /fogtools biome clear <biome> to remove it.");
        assertPrinted(out, "[chat] Fog cleared with fadeOut=25t");
        // The biome fog is what stays once the manual fog is cleared.
        assertPrinted(out, "[chat] Fog copied to clipboard: {(radius:90,density:0.5,rotation:radial,colors:[ORANGE@0],sky:false,opacity:1,fadein:0,fadeout:0)}");
    }

    @Test
    void pasteTakesTheArgumentTheClipboardOrAPastedCommand() throws Exception {
        // Paste sources in order: an inline argument, a raw clipboard fog, a clipboard holding a
        // whole paste command, and a clipboard holding the bare command with nothing after it,
        // which has nothing to paste. The last paste has no colours and is refused.
        List<String> out = fabric(run, "world plains", "creative",
                "/fogtools paste {(radius:50,colors:[BLUE@0])}",
                "/fogtools copy",
                "clipboard {(radius:60,colors:[RED@0,NONE@1])}",
                "/fogtools paste",
                "/fogtools copy",
                "clipboard /fogtools paste {(radius:70,colors:[LIME])}",
                "/fogtools paste",
                "/fogtools copy",
                "clipboard   ",
                "clipboard /fogtools paste",
                "/fogtools paste",
                "/fogtools paste {(radius:70)}");
        List<String> copies = lines(out, "[chat] Fog copied to clipboard: ");
        // Only the three successful pastes produce a copy line.
        assertEquals(3, copies.size());
        assertTrue(copies.get(0).startsWith("{(radius:50,"), copies.get(0));
        assertTrue(copies.get(1).contains("radius:60,") && copies.get(1).contains("colors:[RED@0,NONE@1]"), copies.get(1));
        // A colour given without a position is placed at stop 0.
        assertTrue(copies.get(2).contains("colors:[LIME@0]"), copies.get(2));
        assertPrinted(out, "[error] Nothing to paste: copy a fog first (editor or /fogtools copy).");
        assertPrinted(out, "[error] Missing colors.");
    }

    @Test
    void copyPutsTheFogOnTheClipboardAndHintsWhenTooLong() throws Exception {
        // Thirteen stops make the copied text long enough that copy adds a hint about the chat
        // length, in addition to the clipboard.
        String longFog = "{(radius:200,colors:[RED@0,GREEN@0.1,BLUE@0.2,0x80123456@0.3,0x80654321@0.4,0x80abcdef@0.5,"
                + "0x80fedcba@0.6,0x80112233@0.7,0x80332211@0.8,0x80445566@0.85,0x80665544@0.9,0x80778899@0.95,0x80998877@1])}";
        List<String> out = fabric(run, "world plains", "creative",
                "/fogtools copy",
                "/fogtools set 100 0.5 RED false 1 0 0",
                "/fogtools copy", "clipboard",
                "clipboard " + longFog, "/fogtools paste", "/fogtools copy");
        // The first copy comes before any fog exists.
        assertPrinted(out, "[error] No active fog to copy.");
        // A "clipboard" line with no text prints the clipboard, which shows that copy wrote the
        // serialised fog there.
        assertPrinted(out, "[clipboard] {(radius:100,density:0.5,rotation:radial,colors:[RED@0],sky:false,opacity:1,fadein:0,fadeout:0)}");
        // The hint is printed once, for the long fog only.
        assertEquals(1, lines(out, "[chat] Too long for chat").size());
    }

    @Test
    void editorOpensOnTheNextTickOnlyInAWorldAndFromTheKey() throws Exception {
        // Key 71 outside a world opens nothing. The editor command opens the screen only after the
        // next tick. Key 256 closes it. Leaving the world before that tick cancels the open. In a
        // world, key 71 opens the screen on the following tick.
        List<String> out = fabric(run, "key 71", "tick", "screen",
                "world plains", "/fogtools editor", "screen", "tick", "screen", "key 256", "screen",
                "/fogtools editor", "leave", "tick", "screen",
                "world plains", "key 71", "screen", "tick", "screen");
        // One entry per "screen" line in the script, seven in all.
        assertEquals(List.of("none", "none", "FogEditorScreen", "none", "none", "none", "FogEditorScreen"),
                lines(out, "[screen] "));
    }

    @Test
    void feedbackOnlyInCreativeErrorsAlways() throws Exception {
        // Outside creative the first set succeeds silently, the bad colour still reports its
        // error, and copy prints no feedback. After switching to creative, feedback appears.
        List<String> out = fabric(run, "world plains",
                "/fogtools set 100 0.5 RED false 1 0 0",
                "/fogtools set 100 0.5 BLURPLE false 1 0 0",
                "/fogtools copy",
                "creative",
                "/fogtools set 100 0.5 RED false 1 0 0");
        assertEquals(List.of("Fog set: {(radius:100,density:0.5,rotation:radial,colors:[RED@0],sky:false,opacity:1,fadein:0,fadeout:0)}"),
                lines(out, "[chat] "));
        assertEquals(List.of("Unknown color 'BLURPLE'. Use a name (YELLOW, RED...) or hex (FF5500)."), lines(out, "[error] "));
    }

    @Test
    void badColourOutOfRangeNumberAndUnknownDirectionAreRefused() throws Exception {
        // Each bad command is refused before it changes anything: an unknown colour, density above
        // 1.0, fadeout above 1200, an unknown direction and missing arguments. That is why the
        // final copy finds no fog.
        List<String> out = fabric(run, "world plains", "creative",
                "/fogtools set 100 0.5 blurple false 1 0 0",
                "/fogtools set 100 1.5 RED false 1 0 0",
                "/fogtools set 100 0.5 RED false 1 0 2000",
                "/fogtools gradient set diagonal 150 0.8 RED WHITE BLUE true 0.5 0 0",
                "/fogtools set 100 0.5 RED",
                "/fogtools copy");
        // The two range errors and the incomplete-command error use Brigadier's wording, with its
        // position and the marked input.
        assertEquals(List.of(
                "Unknown color 'blurple'. Use a name (YELLOW, RED...) or hex (FF5500).",
                "Float must not be more than 1.0, found 1.5 at position 17: ...s set 100 <--[HERE]",
                "Integer must not be more than 1200, found 2000 at position 35: ...false 1 0 <--[HERE]",
                "Direction must be 'radial', 'lineal' or 'custom<degrees>' (e.g. custom45).",
                "Unknown or incomplete command, see below for error at position 24: ...00 0.5 RED<--[HERE]",
                "No active fog to copy."), lines(out, "[error] "));
    }

    @Test
    void suggestsColoursDirectionsAndBiomes() throws Exception {
        // The biome set runs outside creative yet still records custom_isle, which "biome clear"
        // then suggests. Colour and direction suggestions match the typed prefix, and "cherry"
        // matches the namespaced cherry_grove.
        List<String> out = fabric(run, "world plains",
                "/fogtools biome set minecraft:custom_isle 90 0.5 ORANGE false 1 0 0",
                "suggest /fogtools set 100 0.5 g",
                "suggest /fogtools gradient set c",
                "suggest /fogtools biome set cherry",
                "suggest /fogtools biome clear ",
                "suggest /fogtools aurora set ");
        // Each suggestion request prints one line, with its options separated by spaces.
        assertEquals(List.of("GOLD GRAY GREEN", "custom45 custom90", "minecraft:cherry_grove", "minecraft:custom_isle",
                "GREEN+AQUA+PURPLE LIME+CYAN PINK+PURPLE+BLUE"), lines(out, "[suggest] "));
    }
}
