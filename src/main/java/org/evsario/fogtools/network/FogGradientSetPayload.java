/*
 * Declares the server-to-client message that sets gradient-mode fog, packing ten fixed-size
 * fields: a direction byte, radius and density floats, three packed colour ints, the sky flag,
 * opacity and two fade ints. The codec pairs write and read, which must list the fields in exactly
 * the same order, since nothing on the wire marks which value is which.
 */
package org.evsario.fogtools.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * S→C: set gradient-mode fog. Carries the gradient direction, the three gradient stop
 * colours, the gradient {@code radius}/{@code density}, plus the sky overlay flag, its opacity and fade
 * durations. Gradient counterpart of {@link FogSetPayload}.
 */
public record FogGradientSetPayload(byte direction, float radius, float density,
                                    int topRgb, int centerRgb, int bottomRgb,
                                    boolean sky, float opacity, int fadeIn, int fadeOut)
        implements CustomPacketPayload {

    public static final Type<FogGradientSetPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fogtools", "fog_gradient_set"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FogGradientSetPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.write(buf),
            buf -> FogGradientSetPayload.read(buf));

    private void write(FriendlyByteBuf buf) {
        buf.writeByte(direction);
        buf.writeFloat(radius);
        buf.writeFloat(density);
        buf.writeInt(topRgb);
        buf.writeInt(centerRgb);
        buf.writeInt(bottomRgb);
        buf.writeBoolean(sky);
        buf.writeFloat(opacity);
        buf.writeInt(fadeIn);
        buf.writeInt(fadeOut);
    }

    private static FogGradientSetPayload read(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so each read consumes the next field in write
        // order; reordering record components or reads would silently shift values into the wrong
        // fields.
        return new FogGradientSetPayload(buf.readByte(), buf.readFloat(), buf.readFloat(),
                buf.readInt(), buf.readInt(), buf.readInt(),
                buf.readBoolean(), buf.readFloat(), buf.readInt(), buf.readInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
