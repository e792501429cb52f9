/*
 * Declares the empty server-to-client message that tells the client to clear its aurora. Nothing
 * is written to the wire, and decoding yields the single instance held by the codec.
 */
package org.evsario.fogtools.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S→C: clear the aurora. Empty payload. */
public record AuroraClearPayload() implements CustomPacketPayload {

    /**
     * Sender and receiver must register the same identifier.
     */
    public static final Type<AuroraClearPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fogtools", "aurora_clear"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AuroraClearPayload> CODEC =
            StreamCodec.unit(new AuroraClearPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
