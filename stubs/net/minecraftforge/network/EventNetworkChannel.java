/* Stand-in for Forge (SRG names), called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraftforge.event.network.CustomPayloadEvent;

public class EventNetworkChannel {
    public EventNetworkChannel addListener(Consumer<CustomPayloadEvent> listener) {
        return this;
    }
}
