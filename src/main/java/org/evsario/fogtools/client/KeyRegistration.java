/*
 * Creates the fog editor key mapping, bound to G by default, and registers it with its
 * fogtools:main category on the key mapping registration event. It returns the mapping so the
 * caller can keep a reference to it.
 */
package org.evsario.fogtools.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/** Fogtools client keybinds */
final class KeyRegistration {

    /**
     * One shared instance, so the category registered on the event is the same object the key
     * carries.
     */
    private static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("fogtools", "main"));

    private KeyRegistration() {}

    /** Registers the editor keybind on the given event and returns it. */
    static KeyMapping register(RegisterKeyMappingsEvent event) {
        KeyMapping key = new KeyMapping("key.fogtools.editor",
                InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, CATEGORY);
        event.registerCategory(CATEGORY);
        event.register(key);
        return key;
    }
}
