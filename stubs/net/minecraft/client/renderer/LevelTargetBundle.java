/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.ResourceHandle;

/** The targets a frame's passes draw into; each pass that writes main replaces the handle. */
public class LevelTargetBundle {
    public ResourceHandle<RenderTarget> main;

    public LevelTargetBundle(RenderTarget main) {
        this.main = new ResourceHandle<>(main);
    }
}
