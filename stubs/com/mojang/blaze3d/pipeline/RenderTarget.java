/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTextureView;

/** A colour and depth target. */
public class RenderTarget {
    private final GpuTextureView color;
    private final GpuTextureView depth;

    public RenderTarget(String name) {
        this.color = new GpuTextureView(name + " color");
        this.depth = new GpuTextureView(name + " depth");
    }

    public GpuTextureView getColorTextureView() {
        return color;
    }

    public GpuTextureView getDepthTextureView() {
        return depth;
    }
}
