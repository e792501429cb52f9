/*
 * Renders frames through the console in Fabric mode and compares each frame's fog, pass, draw and
 * cloud lines with expected lists. frames splits the console output into one list per frame.
 * VANILLA is the frame with no custom fog, so any test that clears a fog or aurora checks the
 * following frame against it. Together the tests show when the custom sky replaces the vanilla
 * sky, when an overlay pass is added, and when clouds are hidden.
 */
package org.evsario.fogtools.client;

import static org.evsario.fogtools.client.ClientConsole.fabric;
import static org.evsario.fogtools.client.ClientConsole.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The woven fog and sky hooks, seen in the frames the console renders. */
class RenderHooksTest {
    /**
     * Vanilla values: fog from 172.80 to 192.00, sky 192.00 and cloud 2048.00. The second frame of
     * the solid-fog test is blended from these.
     */
    private static final List<String> VANILLA = List.of(
            "[fog] color 0.620 0.750 1.000 1.000",
            "[fog] environmental 172.80 192.00 render 172.80 192.00 sky 192.00 cloud 2048.00",
            "[pass] sky", "[pass] main", "[pass] clouds", "[clouds] shown");

    @TempDir
    Path run;

    /** The output of each frame, one list a frame. */
    private static List<List<String>> frames(List<String> out) {
        List<List<String>> frames = new java.util.ArrayList<>();
        for (String line : out) {
            // A "[fog] color" line opens a new frame, so each frame begins with its colour line.
            // Lines printed before the first frame are dropped, and lines with other prefixes,
            // such as chat or error lines, are skipped.
            if (line.startsWith("[fog] color")) {
                frames.add(new java.util.ArrayList<>());
            }
            if (!frames.isEmpty() && line.matches("\\[(fog|pass|draw|clouds)] .*")) {
                frames.get(frames.size() - 1).add(line);
            }
        }
        return frames;
    }

    @Test
    void withNoFogTheFrameIsVanilla() throws Exception {
        assertEquals(List.of(VANILLA), frames(fabric(run, "world plains", "frame")));
    }

    @Test
    void aSolidFogWithoutSkySetsColourAndDistancesReplacesTheSkyAndHidesClouds() throws Exception {
        // In the second frame, radius 300 and density 0.25 fit a fog start of 300 × (1 − 0.25) =
        // 225. Opacity 0.5 then moves each vanilla value halfway: end 192 + 0.5 × (300 − 192) =
        // 246, start 172.8 + 0.5 × (225 − 172.8) = 198.9, and cloud 2048 + 0.5 × (300 − 2048) =
        // 1174.
        List<List<String>> frames = frames(fabric(run, "world plains",
                "/fogtools set 100 0.5 RED false 1 0 0", "frame",
                "/fogtools set 300 0.25 0x800000FF false 0.5 0 0", "frame"));
        assertEquals(List.of(
                "[fog] color 1.000 0.000 0.000 1.000",
                "[fog] environmental 50.00 100.00 render 50.00 100.00 sky 100.00 cloud 100.00",
                "[pass] fogtools_gradient_sky", "[pass] main", "[clouds] hidden"), frames.get(0));
        // Half opacity of a half-transparent blue: a quarter of the tint, and half the distance weight.
        assertEquals(List.of(
                "[fog] color 0.464 0.562 1.000 1.000",
                "[fog] environmental 198.90 246.00 render 198.90 246.00 sky 246.00 cloud 1174.00",
                "[pass] fogtools_gradient_sky", "[pass] main", "[clouds] hidden"), frames.get(1));
    }

    @Test
    void aGradientWithSkyKeepsTheVanillaSkyAndOverlaysTheDome() throws Exception {
        List<List<String>> frames = frames(fabric(run, "world plains",
                "/fogtools gradient set custom45 150 0.8 RED WHITE BLUE true 1 0 0", "frame"));
        // With sky true, the vanilla sky and clouds passes stay and the overlay pass comes right
        // after the sky; subList(2, 8) skips the two fog lines. The draw line reports the index
        // count divided by six as quads and comes after every pass line.
        assertEquals(List.of("[pass] sky", "[pass] fogtools_gradient_overlay", "[pass] main", "[pass] clouds",
                "[draw] fogtools_gradient_overlay quads=9216", "[clouds] shown"), frames.get(0).subList(2, 8));
    }

    @Test
    void anAuroraAddsItsQuadsAndClearingFadesThemOut() throws Exception {
        List<List<String>> frames = frames(fabric(run, "world plains",
                "/fogtools aurora set GREEN+AQUA 30 1 1 0 0", "frame",
                "/fogtools aurora clear", "frame"));
        // The aurora draws through the same overlay pass with its own quad count. The frame right
        // after the clear already matches VANILLA.
        assertEquals(List.of("[pass] sky", "[pass] fogtools_gradient_overlay", "[pass] main", "[pass] clouds",
                "[draw] fogtools_gradient_overlay quads=1600", "[clouds] shown"), frames.get(0).subList(2, 8));
        assertEquals(VANILLA, frames.get(1));
    }

    @Test
    void clearingAFogReturnsTheFrameToVanilla() throws Exception {
        List<String> out = fabric(run, "world plains",
                "/fogtools gradient set radial 150 0.8 RED WHITE BLUE false 1 0 0", "frame",
                "/fogtools clear", "frame");
        List<List<String>> frames = frames(out);
        // Sky false puts the custom sky pass in place of the vanilla sky and drops the clouds
        // pass, and its draw line again follows the passes.
        assertEquals(List.of("[pass] fogtools_gradient_sky", "[pass] main", "[draw] fogtools_gradient_sky quads=9216",
                "[clouds] hidden"), frames.get(0).subList(2, 6));
        assertEquals(VANILLA, frames.get(1));
        // Clearing an active fog must answer without any error line.
        assertEquals(List.of(), lines(out, "[error] "));
    }
}
