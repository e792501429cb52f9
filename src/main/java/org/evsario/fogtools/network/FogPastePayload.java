/*
 * Declares the server-to-client message that sets the fog from a paste, sent as one UTF string
 * capped at MAX_LENGTH characters. The codec delegates to the private write and read methods.
 */
package org.evsario.fogtools.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S→C: set the fog from a paste. Carries the raw paste string. */
public record FogPastePayload(String paste) implements CustomPacketPayload {

    /** Cap on the wire string; pastes can be large. */
    public static final int MAX_LENGTH = 262144;

    public static final Type<FogPastePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fogtools", "fog_paste"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FogPastePayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.write(buf),
            buf -> FogPastePayload.read(buf));

    private void write(FriendlyByteBuf buf) {
        // Encoding a paste over the cap fails instead of truncating it.
        buf.writeUtf(paste, MAX_LENGTH);
    }

    private static FogPastePayload read(FriendlyByteBuf buf) {
        // The same cap bounds the decoded string, so the client refuses longer input.
        return new FogPastePayload(buf.readUtf(MAX_LENGTH));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
