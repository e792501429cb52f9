/* Stand-in for Fabric Loader and Fabric API, which no registry serves: plain, only what the mod and the launcher call. */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Receivers of the payloads the server sends; a type needs its codec registered first. */
public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.clientboundPlay().get(type.id()) == null) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\" for clientbound play");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** The raw-buffer receiver of Fabric API before 1.20.5 (other versions, built, not joined): compile-only. */
    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return false;
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }

    /** Hands a decoded payload to its receiver, as the network thread does. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(T payload, Minecraft client) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler == null) {
            return false;
        }
        handler.receive(payload, () -> client);
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        Minecraft client();
    }
}
