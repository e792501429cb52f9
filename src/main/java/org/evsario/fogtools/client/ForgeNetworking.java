/*
 * Registers an optional event channel under the fogtools namespace for each name in
 * ServerPacketDecoder.CHANNELS. Each channel's listener decodes incoming payloads and queues the
 * resulting action as deferred work.
 */
package org.evsario.fogtools.client;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.EventNetworkChannel;

/** Registers optional event channels and hands decoded server packets to the client thread. */
final class ForgeNetworking {

    private ForgeNetworking() {}

    static void register() {
        for (String channel : ServerPacketDecoder.CHANNELS) {
            EventNetworkChannel network = ChannelBuilder
                    .named(new ResourceLocation("fogtools", channel))
                    .optional()
                    .eventNetworkChannel();
            network.addListener(event -> {
                // Events with no payload are ignored and never marked handled.
                if (event.getPayload() == null) {
                    return;
                }
                Runnable action = ServerPacketDecoder.decode(channel, event.getPayload());
                if (action != null) {
                    // The action is handed to enqueueWork instead of being run inside the
                    // listener.
                    event.getSource().enqueueWork(action);
                }
                // The packet is marked handled even when decode returns null and nothing was
                // queued.
                event.getSource().setPacketHandled(true);
            });
        }
    }
}
