/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.client;

import org.joml.Quaternionf;

public class Camera {
    public Quaternionf rotation() {
        return new Quaternionf();
    }
}
