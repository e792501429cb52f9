package org.evsario.fogtools.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Collection;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * Minimal Minecraft version bridge for client only code.
 */
public final class VersionBridge {

    private VersionBridge() {}

    /** Creates the editor keybinding in the {@code fogtools:main} category. */
    public static KeyMapping createEditorKeyBinding() {
        // The category is registered through KeyMapping.Category.register, not through a
        // registration event.
        KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath("fogtools", "main"));
        return new KeyMapping("key.fogtools.editor", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, category);
    }

    /** Adds every biome id known to the client's current world to {@code out}. */
    public static void addBiomeIds(Minecraft client, Collection<String> out) {
        // With no client or world loaded, out is left unchanged.
        if (client == null || client.level == null) return;
        // If the world has no biome registry, nothing is added. Ids are added in namespace:path
        // form.
        client.level.registryAccess().lookup(Registries.BIOME).ifPresent(registry -> 
            registry.keySet().forEach(id -> out.add(id.toString()))
        );
    }

    /** Opens the fog editor screen. */
    public static void openEditor(Minecraft client) {
        // This replaces whatever screen is currently open.
        client.setScreen(new FogEditorScreen());
    }
}
