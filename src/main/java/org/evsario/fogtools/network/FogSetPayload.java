/*
 * Declares the server-to-client message that sets single-colour fog, carrying radius, density, a
 * packed colour int, the sky flag, opacity and fade-in and fade-out ints as seven fixed-size
 * fields. The private write and read methods, joined by the codec, define the wire layout.
 */
package org.evsario.fogtools.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * S→C: set fog. Carries {@code radius}/{@code density}, the colour, the sky overlay flag,
 * its opacity and fade durations.
 */
public record FogSetPayload(float radius, float density, int rgb,
                            boolean sky, float opacity, int fadeIn, int fadeOut) implements CustomPacketPayload {

    public static final Type<FogSetPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fogtools", "fog_set"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FogSetPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.write(buf),
            buf -> FogSetPayload.read(buf));

    /**
     * Field order here is the wire format and must match read exactly.
     */
    private void write(FriendlyByteBuf buf) {
        buf.writeFloat(radius);
        buf.writeFloat(density);
        buf.writeInt(rgb);
        buf.writeBoolean(sky);
        buf.writeFloat(opacity);
        buf.writeInt(fadeIn);
        buf.writeInt(fadeOut);
    }

    private static FogSetPayload read(FriendlyByteBuf buf) {
        // Left-to-right argument evaluation makes these reads consume fields in write order.
        return new FogSetPayload(buf.readFloat(), buf.readFloat(), buf.readInt(),
                buf.readBoolean(), buf.readFloat(), buf.readInt(), buf.readInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
