package org.evsario.fogtools.client;

import static org.evsario.fogtools.client.ClientConsole.assertPrinted;
import static org.evsario.fogtools.client.ClientConsole.fabric;
import static org.evsario.fogtools.client.ClientConsole.lines;
import static org.evsario.fogtools.client.ClientConsole.payload;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Server packets and the editor screen, through the Fabric start and the console. */
class FabricPacketsEditorTest {
    @TempDir
    Path run;

    @Test
    void serverPacketsSetAndClearTheFogAndAurora() throws Exception {
        List<String> out = fabric(run, "world plains", "creative",
                "packet fog_set " + payload(100f, 0.5f, 0x00FF00, false, 1f, 0, 0), "/fogtools copy", "tick", "/fogtools copy",
                "packet fog_gradient_set " + payload((byte) 1, 150f, 0.8f, 0xFF0000, 0xFFFFFF, 0x0000FF, true, 0.5f, 0, 5), "tick", "/fogtools copy",
                "packet fog_clear", "tick", "/fogtools copy",
                "packet fog_paste " + payload("{(radius:70,colors:[LIME])}"), "tick", "/fogtools copy",
                "packet aurora_set " + payload("(colors:[RED],height:12)"), "tick", "/fogtools aurora copy",
                "packet aurora_clear", "tick", "/fogtools aurora copy",
                "packet fog_paste " + payload("{(radius:70)}"), "tick",
                "packet fog_weather 00");
        assertEquals(List.of(
                "{(radius:100,density:0.5,rotation:radial,colors:[GREEN@0],sky:false,opacity:1,fadein:0,fadeout:0)}",
                "{(radius:150,density:0.8,rotation:lineal,colors:[RED@0,WHITE@0.5,BLUE@1],sky:true,opacity:0.5,fadein:0,fadeout:5)}",
                "{(radius:70,density:0.8,rotation:radial,colors:[LIME@0],sky:true,opacity:1,fadein:40,fadeout:40)}"),
                lines(out, "[chat] Fog copied to clipboard: "));
        assertEquals(List.of("(colors:[RED],height:12,intensity:1,speed:1,fadein:40,fadeout:40)"),
                lines(out, "[chat] Aurora copied to clipboard: "));
        // Handlers run on the client thread, so nothing changes before the next tick.
        assertEquals(List.of("No active fog to copy.", "No active fog to copy.", "No active aurora to copy.",
                "Unknown payload fogtools:fog_weather"), lines(out, "[error] "));
    }

    @Test
    void leavingDropsWhatTheServerSentWhileALocalFogStays() throws Exception {
        List<String> out = fabric(run, "world plains", "creative",
                "/fogtools set 100 0.5 RED false 1 0 0",
                "packet aurora_set " + payload("(colors:[BLUE])"), "tick",
                "leave", "tick", "world plains", "creative",
                "/fogtools copy", "/fogtools aurora copy",
                "packet fog_set " + payload(100f, 0.5f, 0x00FF00, false, 1f, 0, 0), "tick",
                "leave", "tick", "world plains", "creative", "/fogtools copy");
        assertEquals(List.of("{(radius:100,density:0.5,rotation:radial,colors:[RED@0],sky:false,opacity:1,fadein:0,fadeout:0)}"),
                lines(out, "[chat] Fog copied to clipboard: "));
        assertEquals(List.of("No active aurora to copy.", "No active fog to copy."), lines(out, "[error] "));
    }

    /**
     * The editor at 427 by 240 GUI pixels: sliders from y 20, the + stop button at (205, 123), the
     * gradient bar at y 131, the colour wheel centred at (40, 201), the hex field at (140, 190),
     * and the bottom buttons at y 229: apply 37, copy 107, paste 177, save 247, reset 317, close 387.
     */
    @Test
    void editorEditsPreviewsCopiesPastesSavesAndApplies() throws Exception {
        List<String> out = fabric(run, "world plains", "creative",
                "/fogtools set 100 0.5 RED false 1 0 0",
                "/fogtools editor", "tick", "frame editor.png",
                // Add a stop (it lands at 0.5, selected), set the radius, then drag the first stop on the bar
                // (the console draws a frame between press and drag).
                "click 205 123", "click 117 25", "click 7 137", "drag 60 137", "release 60 137",
                "click 140 190", "type 00ff00", "key 257",
                "frame", "click 107 229", "clipboard",
                "click 60 195", "click 107 229", "clipboard",
                "clipboard /fogtools paste {(radius:77,colors:[BLUE@0,WHITE@1])}", "click 177 229", "click 247 229",
                "key 256", "screen", "frame", "/fogtools copy",
                "/fogtools editor", "tick", "click 37 229", "screen", "/fogtools copy");
        assertTrue(Files.size(run.resolve("editor.png")) > 1000);
        List<String> clipboards = lines(out, "[clipboard] ");
        assertEquals("{(radius:513,density:0.5,rotation:radial,colors:[GREEN@0.244,RED@0.5],sky:false,opacity:1,fadein:0,fadeout:0)}",
                clipboards.get(0));
        // A click on the colour wheel gives the selected stop the wheel's colour.
        assertTrue(clipboards.get(1).contains("colors:[0xff") && clipboards.get(1).endsWith("@0.244,RED@0.5],sky:false,opacity:1,fadein:0,fadeout:0)}"),
                clipboards.get(1));
        // The preview shows the draft: its radius, and a dome of two stops in place of the vanilla sky.
        assertEquals(List.of("color 1.000 0.000 0.000 1.000", "environmental 50.00 100.00 render 50.00 100.00 sky 100.00 cloud 100.00",
                        "color 1.000 0.000 0.000 1.000", "environmental 256.50 513.00 render 256.50 513.00 sky 513.00 cloud 513.00",
                        "color 1.000 0.000 0.000 1.000", "environmental 50.00 100.00 render 50.00 100.00 sky 100.00 cloud 100.00"),
                lines(out, "[fog] "));
        assertTrue(Files.readString(run.resolve("config/fogtools-biome-fogs.json")).contains("radius:77,"));
        // Closed without applying, the fog that was there comes back; applying makes the draft the fog.
        assertEquals(List.of("none", "none"), lines(out, "[screen] "));
        assertEquals(List.of(
                "{(radius:100,density:0.5,rotation:radial,colors:[RED@0],sky:false,opacity:1,fadein:0,fadeout:0)}",
                "{(radius:77,density:0.8,rotation:radial,colors:[BLUE@0,WHITE@1],sky:true,opacity:1,fadein:40,fadeout:40)}"),
                lines(out, "[chat] Fog copied to clipboard: "));
        assertEquals(List.of("fogtools_gradient_sky quads=9216"), lines(out, "[draw] "));
    }
}
