/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.framegraph;

import com.mojang.blaze3d.resource.ResourceHandle;

/** One pass of the frame graph: its name and the work it runs. */
public class FramePass {
    private final String name;
    private Runnable task = () -> {
    };

    FramePass(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    /** Declares that this pass reads and writes the resource; the handle returned is its output. */
    public <T> ResourceHandle<T> readsAndWrites(ResourceHandle<T> handle) {
        return new ResourceHandle<>(handle.get());
    }

    public void executes(Runnable task) {
        this.task = task;
    }

    void run() {
        task.run();
    }
}
