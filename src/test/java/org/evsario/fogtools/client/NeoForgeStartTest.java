/*
 * Starts the client console in NeoForge mode in a fresh temporary directory, plays a script of
 * console commands through it, and checks the output by its line prefixes. Each test passes the
 * mode name, the directory and the commands, then uses lines to keep only the lines with one
 * prefix; the expected lists hold bare text, so that prefix comes off. The tests cover chat
 * commands, the editor key, server packets, and the fog and sky hooks as seen in one rendered
 * frame.
 */
package org.evsario.fogtools.client;

import static org.evsario.fogtools.client.ClientConsole.assertPrinted;
import static org.evsario.fogtools.client.ClientConsole.lines;
import static org.evsario.fogtools.client.ClientConsole.payload;
import static org.evsario.fogtools.client.ClientConsole.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The NeoForge start: FogtoolsNeoForge constructed on the real event bus, driven through the console. */
class NeoForgeStartTest {
    /**
     * JUnit gives each test method its own empty directory in this field, so no saved fog or biome
     * state carries from one test into the next.
     */
    @TempDir
    Path run;

    @Test
    void chatCommandsAnswerThroughTheCommandSource() throws Exception {
        // Two of these commands fail: the second clear finds no fog, and the last set gives radius
        // 0. Each failure adds an error line instead of a chat line. The biome list answers with
        // two chat lines, so the seven fog commands give six chat lines.
        List<String> out = run("neoforge", run, "world plains", "creative",
                "/fogtools set 100 0.5 RED false 1 0 0",
                "/fogtools clear", "/fogtools clear",
                "/fogtools paste {(radius:50,colors:[BLUE@0])}",
                "/fogtools biome set desert 90 0.5 ORANGE false 1 0 0",
                "/fogtools biome list",
                "/fogtools set 0 0.5 RED false 1 0 0");
        assertEquals(List.of(
                "Fog set: {(radius:100,density:0.5,rotation:radial,colors:[RED@0],sky:false,opacity:1,fadein:0,fadeout:0)}",
                "Fog cleared with fadeOut=0t", "Fog pasted.", "Biome fog set: minecraft:desert",
                "Configured biomes:", "- minecraft:desert (solid fog)"), lines(out, "[chat] "));
        // Position 13 counts from the command without its slash: in "fogtools set 0" the "0" sits
        // at index 13, and radius must be at least 1.
        assertEquals(List.of("No active custom fog to clear.",
                "Float must not be less than 1.0, found 0.0 at position 13: ...tools set <--[HERE]"), lines(out, "[error] "));
    }

    @Test
    void theEditorKeyOpensTheEditor() throws Exception {
        // The screen is printed before and after one tick. The key press is expected to show
        // "none" until the tick has run, and the editor screen after it.
        List<String> out = run("neoforge", run, "world plains", "key 71", "screen", "tick", "screen");
        assertEquals(List.of("none", "FogEditorScreen"), lines(out, "[screen] "));
    }

    @Test
    void serverPacketsReachTheirHandlers() throws Exception {
        // A tick follows each packet before the copy, which then reads the fog the handler left.
        // Colour 0x00FF00 comes back as the name GREEN, and the three gradient colours are placed
        // at positions 0, 0.5 and 1.
        List<String> out = run("neoforge", run, "world plains", "creative",
                "packet fog_set " + payload(100f, 0.5f, 0x00FF00, false, 1f, 0, 0), "tick", "/fogtools copy",
                "packet fog_gradient_set " + payload((byte) 0, 150f, 0.8f, 0xFF0000, 0xFFFFFF, 0x0000FF, true, 0.5f, 0, 0),
                "tick", "/fogtools copy",
                "packet fog_paste " + payload("{(radius:70,colors:[LIME])}"), "tick", "/fogtools copy",
                "packet fog_clear", "tick", "/fogtools copy",
                "packet aurora_set " + payload("(colors:[RED])"), "tick", "/fogtools aurora copy",
                "packet aurora_clear", "tick", "/fogtools aurora copy");
        // Four fog copies give three chat lines, because the copy after fog_clear fails with an
        // error. For the pasted fog, the fields the paste leaves out are expected as density 0.8,
        // sky true, opacity 1 and 40-tick fades.
        assertEquals(List.of(
                "{(radius:100,density:0.5,rotation:radial,colors:[GREEN@0],sky:false,opacity:1,fadein:0,fadeout:0)}",
                "{(radius:150,density:0.8,rotation:radial,colors:[RED@0,WHITE@0.5,BLUE@1],sky:true,opacity:0.5,fadein:0,fadeout:0)}",
                "{(radius:70,density:0.8,rotation:radial,colors:[LIME@0],sky:true,opacity:1,fadein:40,fadeout:40)}"),
                lines(out, "[chat] Fog copied to clipboard: "));
        // The aurora copy also lists the fields the packet left out: height 25, intensity 1, speed
        // 1 and 40-tick fades.
        assertEquals(List.of("(colors:[RED],height:25,intensity:1,speed:1,fadein:40,fadeout:40)"),
                lines(out, "[chat] Aurora copied to clipboard: "));
        assertEquals(List.of("No active fog to copy.", "No active aurora to copy."), lines(out, "[error] "));
    }

    @Test
    void theRenderHooksAreWoven() throws Exception {
        List<String> out = run("neoforge", run, "world plains", "/fogtools set 100 0.5 RED false 1 0 0", "frame");
        assertPrinted(out, "[fog] color 1.000 0.000 0.000 1.000");
        assertPrinted(out, "[fog] environmental 50.00 100.00 render 50.00 100.00 sky 100.00 cloud 100.00");
        // A solid fog without sky runs the custom sky pass in place of the vanilla sky and drops
        // the clouds pass.
        assertEquals(List.of("fogtools_gradient_sky", "main"), lines(out, "[pass] "));
        assertPrinted(out, "[clouds] hidden");
    }
}
