/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class CommandEncoder {
    private final Consumer<String> log;

    CommandEncoder(Consumer<String> log) {
        this.log = log;
    }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, OptionalInt clearColor,
            GpuTextureView depth, OptionalDouble clearDepth) {
        return new RenderPass(label.get(), log);
    }
}
