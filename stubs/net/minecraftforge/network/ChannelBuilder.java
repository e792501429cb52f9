/* Stand-in for Forge (SRG names), called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;

public class ChannelBuilder {
    public static ChannelBuilder named(ResourceLocation name) {
        return new ChannelBuilder();
    }

    public ChannelBuilder optional() {
        return this;
    }

    public EventNetworkChannel eventNetworkChannel() {
        return new EventNetworkChannel();
    }
}
