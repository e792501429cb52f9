/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

/** Framebuffer. */
public class class_276 {
    /** getColorAttachmentView */
    public GpuTextureView method_71639() {
        return null;
    }

    /** getDepthAttachmentView */
    public GpuTextureView method_71640() {
        return null;
    }
}
