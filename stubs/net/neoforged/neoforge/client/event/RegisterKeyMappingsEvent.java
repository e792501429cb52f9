/* Stand-in for NeoForge and FML (not served here) around the real net.neoforged:bus: plain, only what the mod and the launcher call. */
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus: mappings registered here are added to the options, where key presses reach them. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void registerCategory(KeyMapping.Category category) {
    }

    public void register(KeyMapping mapping) {
        options.keyMappings.add(mapping);
    }
}
