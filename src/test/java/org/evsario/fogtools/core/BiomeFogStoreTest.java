/*
 * Checks the store that maps biome names to a fog profile and an optional aurora, kept in a JSON
 * file. One test loads a hand-written file and reads its entries back through get, getAurora,
 * hasAurora and keys. It then saves, reloads into a second store and compares the serialized
 * forms. The other test checks that a file which failed to load keeps its text after a change.
 */
package org.evsario.fogtools.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BiomeFogStoreTest {

    @Test
    void loadsAHandWrittenFileAndReadsBackWhatItSaves(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("fogtools-biome-fogs.json");
        Files.writeString(file, """
                {
                  "plains": {"type": "SET", "radius": 120, "rgb": 16711680, "sky": false},
                  "minecraft:desert": {"type": "GRADIENT", "direction": 1, "topRgb": 255, "centerRgb": 65280, "bottomRgb": 16711680},
                  "minecraft:swamp": {"type": "PASTE", "paste": "{(radius:64,colors:[GREEN@0,NONE@1])}",
                                      "aurora": "(colors:[RED+BLUE],height:40)"},
                  "minecraft:forest": {"aurora": "(colors:[LIME])"},
                  "minecraft:ocean": {"type": "PASTE", "paste": "{(radius:64)}"}
                }
                """);
        BiomeFogStore store = new BiomeFogStore(file);
        store.load();

        // The bare name plains is stored under the minecraft: namespace, and the keys come back
        // sorted. The ocean entry is absent because its paste has no colours.
        assertEquals(List.of("minecraft:desert", "minecraft:forest", "minecraft:plains", "minecraft:swamp"), store.keys());
        FogProfile plains = store.get("plains");
        assertEquals(120f, plains.radius);
        // The rgb value 16711680 is 0xFF0000, and it gains full alpha.
        assertEquals(0xFFFF0000, plains.colors.get(0).argb);
        assertFalse(plains.sky);
        FogProfile desert = store.get("minecraft:desert");
        // Direction 1 is read as the LINEAL rotation, and the first colour is topRgb 255, which is
        // blue.
        assertEquals(FogProfile.Rotation.LINEAL, desert.rotation);
        assertEquals(0xFF0000FF, desert.colors.get(0).argb);
        // NONE at position 1 is kept as ARGB 0.
        assertEquals(0, store.get("minecraft:swamp").colors.get(1).argb);
        assertEquals(40f, store.getAurora("minecraft:swamp").height);
        // forest has an aurora but no fog, so get gives null while hasAurora is true.
        assertNull(store.get("minecraft:forest"));
        assertTrue(store.hasAurora("minecraft:forest"));

        store.save();
        BiomeFogStore again = new BiomeFogStore(file);
        again.load();
        assertEquals(store.keys(), again.keys());
        for (String key : store.keys()) {
            FogProfile before = store.get(key);
            FogProfile after = again.get(key);
            // Profiles are compared through their paste text, with null standing for a key that
            // has no fog, so an aurora-only entry must stay fog-less after the reload.
            assertEquals(before == null ? null : PasteFormat.serialize(before), after == null ? null : PasteFormat.serialize(after));
            AuroraSettings aurora = store.getAurora(key);
            assertEquals(aurora == null ? null : aurora.serialize(),
                    again.getAurora(key) == null ? null : again.getAurora(key).serialize());
        }
    }

    @Test
    void aChangeDoesNotOverwriteAFileThatCouldNotBeLoaded(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("fogtools-biome-fogs.json");
        // The JSON has a trailing comma and a key without a colon, so load finds no entries.
        String broken = "{\n  \"plains\": {\"type\": \"SET\", \"radius\": 120,}\n  \"desert\" {}\n}\n";
        Files.writeString(file, broken);
        BiomeFogStore store = new BiomeFogStore(file);
        store.load();
        assertEquals(List.of(), store.keys());

        // The put lands in memory under minecraft:swamp, yet the file must still hold the broken
        // text exactly as it was written.
        store.put("swamp", FogProfile.solid(80, 0.6f, 0xFFFFAA00, false, 1, 0, 0));
        assertTrue(store.has("minecraft:swamp"));
        assertEquals(broken, Files.readString(file));
    }
}
