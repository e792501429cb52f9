/*
 * Maps normalized biome keys to fog configs, saves them as pretty-printed JSON in the Fabric
 * config directory, and applies the matching fog as the client's biome changes. initialize() loads
 * the file into the map and registers tick to run at the end of each client tick. Each successful
 * setBiomeFog or clearBiomeFog rewrites the whole file from a sorted copy of the map.
 * activeBiomeKey records which biome's fog tick last applied, so a config is applied only when the
 * biome changes. Setting it back to null forces the next matching tick to apply the fog again.
 */
package org.evsario.fogtools.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1959;
import net.minecraft.class_310;
import net.minecraft.class_5321;

@Environment(EnvType.CLIENT)
public final class BiomeFogManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type CONFIG_TYPE = new TypeToken<Map<String, BiomeFogConfig>>() {
    }.getType();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("fogtools-biome-fogs.json");
    /**
     * Every write here stores keys through normalizeBiomeKey, so lookups by user-typed names must
     * normalize too, as getBiomeFog does.
     */
    private static final Map<String, BiomeFogConfig> BIOME_CONFIGS = new ConcurrentHashMap<>();
    /**
     * Null when no biome fog is applied or when the next tick should re-apply one.
     */
    private static String activeBiomeKey;
    /**
     * Only the remainder mod 5 is read. After the counter wraps negative, % 5 gives -4 to 0, so
     * the check still passes on multiples of 5.
     */
    private static int tickCounter;

    private BiomeFogManager() {
    }

    public static void initialize() {
        // Loading runs before registration, so the first tick already sees the saved configs.
        load();
        ClientTickEvents.END_CLIENT_TICK.register(BiomeFogManager::tick);
    }

    public static void setBiomeFog(String biomeKey, BiomeFogConfig config) {
        BIOME_CONFIGS.put(normalizeBiomeKey(biomeKey), config);
        // Clearing this makes the next tick apply the new config even when the client is already
        // standing in this biome under its old fog.
        activeBiomeKey = null;
        save();
    }

    public static boolean clearBiomeFog(String biomeKey) {
        String key = normalizeBiomeKey(biomeKey);
        BiomeFogConfig removed = BIOME_CONFIGS.remove(key);
        if (removed != null) {
            // Removes the fog only when it belongs to the removed biome, so a different biome's
            // active fog stays.
            if (key.equals(activeBiomeKey)) {
                activeBiomeKey = null;
                Fogtoolsrender.removeFog();
            }
            save();
            return true;
        }
        return false;
    }

    public static BiomeFogConfig getBiomeFog(String biomeKey) {
        return BIOME_CONFIGS.get(normalizeBiomeKey(biomeKey));
    }

    public static String normalizeKey(String biomeKey) {
        return normalizeBiomeKey(biomeKey);
    }

    /**
     * Copies and sorts the keys, so both callers and the saved JSON see biomes in alphabetical
     * order. The result is read-only and does not follow later changes.
     */
    public static Map<String, BiomeFogConfig> getConfiguredBiomes() {
        List<String> keys = new ArrayList<>(BIOME_CONFIGS.keySet());
        Collections.sort(keys);
        Map<String, BiomeFogConfig> sorted = new LinkedHashMap<>();
        for (String key : keys) {
            sorted.put(key, BIOME_CONFIGS.get(key));
        }
        return Collections.unmodifiableMap(sorted);
    }

    /**
     * Starts from the configured keys, then adds ten fixed minecraft: names and the current biome,
     * skipping duplicates. Unlike getConfiguredBiomes, the sorted list it returns is a fresh,
     * mutable list.
     */
    public static List<String> getBiomeSuggestions() {
        List<String> suggestions = new ArrayList<>(BIOME_CONFIGS.keySet());
        addIfMissing(suggestions, "minecraft:plains");
        addIfMissing(suggestions, "minecraft:forest");
        addIfMissing(suggestions, "minecraft:desert");
        addIfMissing(suggestions, "minecraft:swamp");
        addIfMissing(suggestions, "minecraft:jungle");
        addIfMissing(suggestions, "minecraft:taiga");
        addIfMissing(suggestions, "minecraft:savanna");
        addIfMissing(suggestions, "minecraft:badlands");
        addIfMissing(suggestions, "minecraft:cherry_grove");
        addIfMissing(suggestions, "minecraft:deep_dark");
        String currentBiome = getCurrentBiomeKey(class_310.method_1551());
        if (currentBiome != null) {
            addIfMissing(suggestions, currentBiome);
        }
        Collections.sort(suggestions);
        return suggestions;
    }

    public static String getCurrentBiomeKey() {
        String key = getCurrentBiomeKey(class_310.method_1551());
        return key == null ? "unknown" : key;
    }

    public static void resetActiveBiome() {
        activeBiomeKey = null;
    }

    // Checks the player's biome every fifth client tick and applies or removes its configured fog.
    private static void tick(class_310 client) {
        // Pre-increment means ticks 5, 10, 15 and so on continue, while the other four ticks in
        // each group of five return here.
        if (++tickCounter % 5 != 0) {
            return;
        }

        if (client.field_1687 == null || client.field_1724 == null) {
            // Forgetting the active biome here means that once both fields are set again, the
            // current biome's fog is applied afresh.
            activeBiomeKey = null;
            return;
        }

        String currentBiome = getCurrentBiomeKey(client);
        if (currentBiome == null) {
            // A biome without a registry key leaves the active fog and activeBiomeKey as they
            // were.
            return;
        }

        BiomeFogConfig config = BIOME_CONFIGS.get(currentBiome);
        if (config != null) {
            if (!currentBiome.equals(activeBiomeKey)) {
                config.apply();
                activeBiomeKey = currentBiome;
            }
        } else if (activeBiomeKey != null) {
            activeBiomeKey = null;
            Fogtoolsrender.removeFog();
        }
    }

    private static String getCurrentBiomeKey(class_310 client) {
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return null;
        }
        // The resulting string is looked up in BIOME_CONFIGS without normalizing, so a config
        // matches only when its stored key equals this text exactly.
        Optional<class_5321<class_1959>> key = client.field_1687.method_23753(client.field_1724.method_24515())
                .method_40230();
        return key.map(registryKey -> registryKey.method_29177().toString()).orElse(null);
    }

    private static void load() {
        // Clearing first means a missing or unreadable file leaves an empty map rather than stale
        // entries.
        BIOME_CONFIGS.clear();
        if (!Files.exists(CONFIG_PATH)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            Map<String, BiomeFogConfig> loaded = GSON.fromJson(reader, CONFIG_TYPE);
            if (loaded != null) {
                for (Map.Entry<String, BiomeFogConfig> entry : loaded.entrySet()) {
                    // JSON null values are dropped. Keys are normalized, so two spellings of one
                    // biome collapse into one entry, and the entry met later wins.
                    if (entry.getValue() != null) {
                        BIOME_CONFIGS.put(normalizeBiomeKey(entry.getKey()), entry.getValue());
                    }
                }
            }
        } catch (IOException | RuntimeException exception) {
            System.err.println("[FogTools] Could not load biome fog config: " + exception.getMessage());
        }
    }

    private static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // Files.newBufferedWriter truncates an existing file by default, so each save replaces
            // the whole file.
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(getConfiguredBiomes(), CONFIG_TYPE, writer);
            }
        } catch (IOException exception) {
            // Only logged; the in-memory map keeps the change, so disk and memory can differ until
            // a later save succeeds.
            System.err.println("[FogTools] Could not save biome fog config: " + exception.getMessage());
        }
    }

    private static String normalizeBiomeKey(String biomeKey) {
        // Examples: " Forest " becomes "minecraft:forest", "mymod:Ash" becomes "mymod:ash", and
        // null becomes "minecraft:".
        String key = biomeKey == null ? "" : biomeKey.trim().toLowerCase(Locale.ROOT);
        if (key.indexOf(':') < 0) {
            key = "minecraft:" + key;
        }
        return key;
    }

    private static void addIfMissing(List<String> values, String value) {
        // Keeps only the first occurrence, so a biome that is configured, in the fixed list and
        // current appears once.
        if (!values.contains(value)) {
            values.add(value);
        }
    }
}
