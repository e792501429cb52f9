package org.evsario.fogtools.client;

import java.nio.file.Path;
import java.util.Collection;
import java.util.TreeSet;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;

import org.evsario.fogtools.core.FogClientController;
import org.evsario.fogtools.core.FogCommands;

/**
 * Loader-agnostic client glue. The loader entry calls {@link #init}, sets the
 * editor key once, and then forwards its client tick here.
 */
public final class ClientGlue {

    private ClientGlue() {
    }

    private static KeyMapping editorKey;
    /**
     * Set only by CommandPlatform.openEditor and read only in tick, so the editor opens from the
     * client tick rather than from the command call.
     */
    private static boolean openEditorNextTick;

    /** Loads the controller (and its config file). */
    public static void init(Path configDir) {
        FogClientController.init(configDir);
    }

    public static void setEditorKey(KeyMapping key) {
        editorKey = key;
    }

    /** The editor key that was set, else one made by {@link VersionBridge} and kept as the key. */
    public static KeyMapping editorKey() {
        if (editorKey == null) {
            editorKey = VersionBridge.createEditorKeyBinding();
        }
        return editorKey;
    }

    /**
     * Client tick: keep the controller animating, open the editor for the editor
     * key, and (deferred one tick) open it for the editor command.
     */
    public static void tick(Minecraft client) {
        // Passes null while no level or player exists. The controller keeps animating even outside
        // a world.
        FogClientController.get().tick(currentBiomeKey(client));

        if (editorKey != null) {
            // A loop, not just a check: any click that lands while a screen is
            // open must be drained so it cannot pile up and replay later.
            while (editorKey.consumeClick()) {
                // The key opens the editor only when no other screen is up and a world is loaded.
                // Otherwise the click is consumed and discarded.
                if (client.gui.screen() == null && client.level != null) {
                    client.gui.setScreen(new FogEditorScreen());
                }
            }
        }
        if (openEditorNextTick) {
            // Cleared before the level check, so a request made without a world is dropped rather
            // than kept for later.
            openEditorNextTick = false;
            if (client.level != null) {
                client.gui.setScreen(new FogEditorScreen());
            }
        }
    }

    /** The registry id of the biome the local player is standing in, or null. */
    public static String currentBiomeKey(Minecraft client) {
        if (client == null || client.level == null || client.player == null) {
            return null;
        }
        // A biome without a registry key gives "minecraft:unknown" rather than null. Null means
        // only that there is no client, level or player.
        return client.level.getBiome(client.player.blockPosition())
                .unwrapKey()
                .map(key -> key.identifier().toString())
                .orElse("minecraft:unknown");
    }

    /**
     * Client command glue. A loader subclass only has to say how to talk back
     * (feedback and errors).
     */
    public abstract static class CommandPlatform<S> implements FogCommands.Platform<S> {
        @Override
        public boolean isCreative(S source) {
            // The source is ignored. This checks the local player, and is false before a player
            // exists.
            Minecraft client = Minecraft.getInstance();
            return client.player != null && client.player.isCreative();
        }

        @Override
        public void setClipboard(String text) {
            Minecraft.getInstance().keyboardHandler.setClipboard(text);
        }

        @Override
        public String getClipboard() {
            return Minecraft.getInstance().keyboardHandler.getClipboard();
        }

        @Override
        public void openEditor() {
            openEditorNextTick = true;
        }

        @Override
        public String currentBiomeKey() {
            return ClientGlue.currentBiomeKey(Minecraft.getInstance());
        }

        @Override
        public Collection<String> biomeSuggestions() {
            // TreeSet sorts and removes duplicates. Configured keys come first, so saved entries
            // for biomes missing from the current registry are still suggested.
            TreeSet<String> biomes = new TreeSet<>(FogClientController.get().biomes().keys());
            Minecraft client = Minecraft.getInstance();
            if (client.level != null) {
                client.level.registryAccess().lookup(Registries.BIOME)
                        .ifPresent(reg -> reg.keySet().forEach(id -> biomes.add(id.toString())));
            }
            // Also adds the player's own biome, which may be "minecraft:unknown".
            String current = currentBiomeKey();
            if (current != null) {
                biomes.add(current);
            }
            return biomes;
        }
    }
}
