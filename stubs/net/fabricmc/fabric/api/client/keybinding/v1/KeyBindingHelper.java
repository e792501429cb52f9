/* Stand-in for Fabric API members of older versions, called by classes from other versions (built, not joined): compile-only, plain. */
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

/** KeyMappingHelper under its older name. */
public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static KeyMapping registerKeyBinding(KeyMapping mapping) {
        return KeyMappingHelper.registerKeyMapping(mapping);
    }
}
