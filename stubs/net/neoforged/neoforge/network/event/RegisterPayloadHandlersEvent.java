/* Stand-in for NeoForge and FML (not served here) around the real net.neoforged:bus: plain, only what the mod and the launcher call. */
package net.neoforged.neoforge.network.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Posted on the mod bus: payloads registered through its registrars are the ones the client can receive. */
public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    private final Map<Identifier, PayloadRegistrar.Registration<?>> registrations = new LinkedHashMap<>();

    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(registrations, version, false);
    }

    public Map<Identifier, PayloadRegistrar.Registration<?>> getRegistrations() {
        return registrations;
    }
}
