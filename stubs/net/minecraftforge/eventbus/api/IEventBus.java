/* Stand-in for Forge (SRG names), called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);
}
