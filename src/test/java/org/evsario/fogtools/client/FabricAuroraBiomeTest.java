/*
 * Checks the aurora and biome commands end to end. Each test starts the Fabric client through
 * ClientConsole with a scripted list of console lines, then filters the printed output by its
 * "[chat]" and "[error]" prefixes. The second test also reads the saved biome config file and
 * starts the client again in the same run directory, to show that the saved state loads back.
 */
package org.evsario.fogtools.client;

import static org.evsario.fogtools.client.ClientConsole.assertPrinted;
import static org.evsario.fogtools.client.ClientConsole.fabric;
import static org.evsario.fogtools.client.ClientConsole.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The aurora and biome commands, through the Fabric start and the console. */
class FabricAuroraBiomeTest {
    /**
     * JUnit gives each test method its own empty directory, so config files written by one test
     * never reach another.
     */
    @TempDir
    Path run;

    @Test
    void auroraSetPasteCopyAndClear() throws Exception {
        // Each copy echoes the full aurora with defaults filled in. A paste with partial fields
        // resets the fields it omits to their defaults and does not keep the previous values. The
        // paste without an argument reads the clipboard and accepts a leading command.
        List<String> out = fabric(run, "world plains", "creative",
                "/fogtools aurora set GREEN+AQUA+PURPLE",
                "/fogtools aurora copy",
                "/fogtools aurora set 0x40ff80+BLUE 30 0.5 2 10 20",
                "/fogtools aurora copy",
                "clipboard /fogtools aurora paste (colors:[RED],height:12)",
                "/fogtools aurora paste",
                "/fogtools aurora copy",
                "/fogtools aurora paste (colors:[PINK],speed:3)",
                "/fogtools aurora copy",
                "/fogtools aurora clear",
                "/fogtools aurora clear",
                "/fogtools biome aurora set plains LIME", "tick",
                "/fogtools aurora clear");
        // One line per copy command. The fourth shows that "speed:3" kept height 25 rather than
        // the 12 pasted before it.
        assertEquals(List.of(
                "(colors:[GREEN,AQUA,PURPLE],height:25,intensity:1,speed:1,fadein:40,fadeout:40)",
                "(colors:[0x40ff80,BLUE],height:30,intensity:0.5,speed:2,fadein:10,fadeout:20)",
                "(colors:[RED],height:12,intensity:1,speed:1,fadein:40,fadeout:40)",
                "(colors:[PINK],height:25,intensity:1,speed:3,fadein:40,fadeout:40)"),
                lines(out, "[chat] Aurora copied to clipboard: "));
        assertPrinted(out, "[chat] Aurora cleared.");
        // The first clear succeeds. The second finds nothing. After the plains biome aurora
        // applies on the next tick, a manual clear refuses and points to the biome command.
        assertEquals(List.of("No active aurora to clear.",
                "Only a biome aurora is active here. Use /fogtools biome aurora clear <biome> to remove it."),
                lines(out, "[error] "));
    }

    @Test
    void biomeFogsAreSavedAppliedInTheirBiomeAndLoadedAgain() throws Exception {
        // One tick, then three ticks in the desert, are too few for the biome check, so the first
        // copy fails. One more tick applies the desert fog. Five ticks back in plains drop it.
        // Ocean has only an aurora, so "biome clear ocean" fails, and forest is cleared twice to
        // show the second refusal.
        List<String> out = fabric(run, "world plains", "creative",
                "/fogtools biome set desert 90 0.5 ORANGE false 1 0 0",
                "/fogtools biome gradient forest lineal 120 0.5 RED GREEN BLUE true 1 0 0",
                "/fogtools biome paste swamp {(radius:64,colors:[GREEN@0,NONE@1])}",
                "clipboard (colors:[PINK,PURPLE])",
                "/fogtools biome aurora paste swamp",
                "/fogtools biome aurora set ocean AQUA 20",
                "/fogtools biome list",
                "tick", "world desert", "tick 3", "/fogtools copy",
                "tick", "/fogtools biome current", "/fogtools copy",
                "world plains", "tick 5", "/fogtools copy",
                "/fogtools biome clear ocean",
                "/fogtools biome aurora clear ocean",
                "/fogtools biome clear forest",
                "/fogtools biome clear forest");
        // Bare biome names gain the minecraft namespace. The list is in name order and shows what
        // each biome holds, with "+" when it has both a fog and an aurora.
        assertEquals(List.of("Biome fog set: minecraft:desert", "Biome gradient fog set: minecraft:forest",
                "Biome fog pasted: minecraft:swamp", "Biome aurora pasted: minecraft:swamp",
                "Biome aurora set: minecraft:ocean (colors:[AQUA],height:20,intensity:1,speed:1,fadein:40,fadeout:40)",
                "Configured biomes:",
                "- minecraft:desert (solid fog)", "- minecraft:forest (gradient fog)",
                "- minecraft:ocean (aurora)", "- minecraft:swamp (gradient fog + aurora)",
                "Current biome: minecraft:desert (solid fog)",
                "Fog copied to clipboard: {(radius:90,density:0.5,rotation:radial,colors:[ORANGE@0],sky:false,opacity:1,fadein:0,fadeout:0)}",
                "Biome aurora cleared: minecraft:ocean", "Biome fog cleared: minecraft:forest"),
                lines(out, "[chat] "));
        // The biome is checked every fifth tick, so three ticks in the desert are not enough; leaving it drops the fog.
        assertEquals(List.of("No active fog to copy.", "No active fog to copy.", "No biome fog configured for minecraft:ocean",
                "No biome fog configured for minecraft:forest"), lines(out, "[error] "));
        // Cleared biomes leave the saved file, so after the clears only desert (with swamp)
        // remains, while forest and ocean are gone.
        String file = Files.readString(run.resolve("config/fogtools-biome-fogs.json"));
        assertTrue(file.contains("\"minecraft:desert\"") && !file.contains("minecraft:forest") && !file.contains("minecraft:ocean"), file);

        // A new launch in the same directory reloads swamp's fog and aurora from the file, with no
        // commands issued.
        List<String> again = fabric(run, "world swamp", "creative", "tick", "/fogtools copy", "/fogtools aurora copy");
        // The pasted swamp fog shows the paste defaults: density 0.8, sky true, fades of 40.
        assertEquals(List.of(
                "Fog copied to clipboard: {(radius:64,density:0.8,rotation:radial,colors:[GREEN@0,NONE@1],sky:true,opacity:1,fadein:40,fadeout:40)}",
                "Aurora copied to clipboard: (colors:[PINK,PURPLE],height:25,intensity:1,speed:1,fadein:40,fadeout:40)"),
                lines(again, "[chat] "));
    }
}
