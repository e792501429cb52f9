/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.framegraph;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Collects a frame's passes and runs them in the order they were added. */
public class FrameGraphBuilder {
    private final List<FramePass> passes = new ArrayList<>();

    public FramePass addPass(String name) {
        FramePass pass = new FramePass(name);
        passes.add(pass);
        return pass;
    }

    /** Runs every pass; the listener hears each pass's name before it runs. */
    public void execute(Consumer<String> listener) {
        for (FramePass pass : passes) {
            listener.accept(pass.name());
            pass.run();
        }
    }
}
