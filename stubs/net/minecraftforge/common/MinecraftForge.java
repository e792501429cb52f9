/* Stand-in for Forge (SRG names), called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = null;

    private MinecraftForge() {
    }
}
