package org.evsario.fogtools.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** Forge entry point — registers client-side hooks + commands on the client; inert on dedicated servers. */
@Mod("fogtools")
public final class FogtoolsForge {

    public FogtoolsForge() {
        // Client hooks reference client-only classes, so they are skipped on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ForgeClientSetup.init();
        }
    }
}
