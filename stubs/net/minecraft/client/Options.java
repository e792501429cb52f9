/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/** The options: the key mappings the game knows and reads key presses for. */
public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public int renderDistance = 12;
}
