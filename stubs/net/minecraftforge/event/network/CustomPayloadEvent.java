/* Stand-in for Forge (SRG names), called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraftforge.event.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.eventbus.api.Event;

public class CustomPayloadEvent extends Event {
    public FriendlyByteBuf getPayload() {
        return null;
    }

    public Context getSource() {
        return null;
    }

    public interface Context {
        void enqueueWork(Runnable work);

        void setPacketHandled(boolean handled);
    }
}
