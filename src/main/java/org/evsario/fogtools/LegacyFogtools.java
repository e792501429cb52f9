package org.evsario.fogtools;

import net.fabricmc.api.ModInitializer;

//A simple mod that allows creating custom fog using commands
public class LegacyFogtools implements ModInitializer {

    /**
     * Common-side entry point does nothing; all commands and packet receivers are registered in
     * LegacyFogtoolsClient.
     */
    @Override
    public void onInitialize() {
        // Commands are registered on the client side only
    }
}
