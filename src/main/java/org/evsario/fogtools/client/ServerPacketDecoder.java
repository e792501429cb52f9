package org.evsario.fogtools.client;

import net.minecraft.network.FriendlyByteBuf;

import org.evsario.fogtools.core.FogClientController;
import org.evsario.fogtools.network.AuroraSetPayload;
import org.evsario.fogtools.network.FogPastePayload;

/**
 * Decodes server to client fog and aurora packets into work for the {@link FogClientController}.
 */
public final class ServerPacketDecoder {

    /** Server to client channels handled by the controller. */
    public static final String[] CHANNELS = {
        "fog_set", "fog_gradient_set", "fog_clear", "fog_paste", "aurora_set", "aurora_clear"};

    /** Maximum length of a pasted fog string. */
    private static final int MAX_PASTE_LENGTH = FogPastePayload.MAX_LENGTH;

    private ServerPacketDecoder() {}

    /**
     * Decodes the payload for {@code channel} from {@code buf} and returns the client side work to
     * run later, or {@code null} for an unknown channel.
     *
     * @param channel one of {@link #CHANNELS}
     * @param buf     positioned at the start of the fields written server side
     */
    public static Runnable decode(String channel, FriendlyByteBuf buf) {
        // Every field is read here, in the exact order the server wrote it. The returned work only
        // captures the decoded values, so it never touches buf after decode returns.
        return switch (channel) {
            case "fog_set" -> {
                float radius = buf.readFloat();
                float density = buf.readFloat();
                int rgb = buf.readInt();
                boolean sky = buf.readBoolean();
                float opacity = buf.readFloat();
                int fadeIn = buf.readInt();
                int fadeOut = buf.readInt();
                yield () -> FogClientController.get().onServerSolid(radius, density, rgb,
                        sky, opacity, fadeIn, fadeOut);
            }
            case "fog_gradient_set" -> {
                byte direction = buf.readByte();
                float radius = buf.readFloat();
                float density = buf.readFloat();
                int topRgb = buf.readInt();
                int centerRgb = buf.readInt();
                int bottomRgb = buf.readInt();
                boolean sky = buf.readBoolean();
                float opacity = buf.readFloat();
                int fadeIn = buf.readInt();
                int fadeOut = buf.readInt();
                yield () -> FogClientController.get().onServerGradient(direction, radius,
                        density, topRgb, centerRgb, bottomRgb, sky, opacity,
                        fadeIn, fadeOut);
            }
            // Clear packets carry no fields, so nothing is read from buf.
            case "fog_clear" -> () -> FogClientController.get().onServerClear();
            case "fog_paste" -> {
                // The length cap rejects oversized paste strings while decoding. readUtf throws
                // instead of returning a truncated string.
                String paste = buf.readUtf(MAX_PASTE_LENGTH);
                yield () -> FogClientController.get().onServerPaste(paste);
            }
            case "aurora_set" -> {
                // 32767 is the usual default cap for FriendlyByteBuf strings.
                String spec = buf.readUtf(AuroraSetPayload.MAX_LENGTH);
                yield () -> FogClientController.get().onServerAurora(spec);
            }
            case "aurora_clear" -> () -> FogClientController.get().onServerAuroraClear();
            // For an unknown channel nothing is read from buf, and the caller must handle the null
            // result.
            default -> null;
        };
    }
}
