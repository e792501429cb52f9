/*
 * Declares the server-to-client message that sets the aurora, carrying its spec as one
 * length-capped UTF string. The codec routes encoding and decoding through the private write and
 * read methods.
 */
package org.evsario.fogtools.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S→C: set the aurora. Carries the raw spec text. */
public record AuroraSetPayload(String spec) implements CustomPacketPayload {

    /** Cap on the wire string. */
    public static final int MAX_LENGTH = 32767;

    public static final Type<AuroraSetPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fogtools", "aurora_set"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AuroraSetPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.write(buf),
            buf -> AuroraSetPayload.read(buf));

    private void write(FriendlyByteBuf buf) {
        // A spec longer than MAX_LENGTH characters fails here when sending, rather than being cut
        // short.
        buf.writeUtf(spec, MAX_LENGTH);
    }

    private static AuroraSetPayload read(FriendlyByteBuf buf) {
        // Reading applies the same cap, so an oversized string from the wire is rejected.
        return new AuroraSetPayload(buf.readUtf(MAX_LENGTH));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
