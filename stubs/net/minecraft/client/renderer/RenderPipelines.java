/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    /** Position-colour quads. */
    public static final RenderPipeline DEBUG_QUADS = new RenderPipeline("pipeline/debug_quads");

    private RenderPipelines() {
    }
}
