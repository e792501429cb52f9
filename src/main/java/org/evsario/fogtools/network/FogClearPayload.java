/*
 * Declares the empty server-to-client message that tells the client to clear manual fog. Nothing
 * is written to the wire, and decoding yields the single instance held by the codec.
 */
package org.evsario.fogtools.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S→C: clear the manual fog. Empty payload. */
public record FogClearPayload() implements CustomPacketPayload {

    /**
     * Sender and receiver must register the same identifier.
     */
    public static final Type<FogClearPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fogtools", "fog_clear"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FogClearPayload> CODEC =
            StreamCodec.unit(new FogClearPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
