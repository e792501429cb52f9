/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;

/** The device; it keeps the draws of the frame being rendered until they are taken. */
public class GpuDevice {
    private final List<String> draws = new ArrayList<>();

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder(draws::add);
    }

    public List<String> takeDraws() {
        List<String> taken = new ArrayList<>(draws);
        draws.clear();
        return taken;
    }
}
