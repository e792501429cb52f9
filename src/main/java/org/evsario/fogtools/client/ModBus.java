package org.evsario.fogtools.client;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The Forge mod event bus of this mod, for the Forge client setup's listeners. */
final class ModBus {

    private ModBus() {}

    static IEventBus get() {
        return FMLJavaModLoadingContext.get().getModEventBus();
    }
}
