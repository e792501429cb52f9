/*
 * Registers the three custom server-to-client play payloads (fog set, gradient fog set and fog
 * clear) at common initialization. Each payload's type is paired with its codec, so the server can
 * encode these messages and the client can decode them.
 */
package org.evsario.fogtools;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.evsario.fogtools.network.FogClearPayload;
import org.evsario.fogtools.network.FogGradientSetPayload;
import org.evsario.fogtools.network.FogSetPayload;

/**
 * Common (server + client) entrypoint.
 *
 * <p>Registers the three custom server-to-client payload types.</p>
 */
public class Fogtools implements ModInitializer {

    @Override
    public void onInitialize() {
        // Registering under playS2C covers only the server-to-client direction during the play
        // phase; each TYPE must be paired with its own CODEC.
        PayloadTypeRegistry.playS2C().register(FogSetPayload.TYPE, FogSetPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FogGradientSetPayload.TYPE, FogGradientSetPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FogClearPayload.TYPE, FogClearPayload.CODEC);
    }
}
