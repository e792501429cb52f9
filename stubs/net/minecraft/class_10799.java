/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** RenderPipelines. */
public final class class_10799 {
    /** DEBUG_QUADS */
    public static final RenderPipeline field_56865 = null;

    private class_10799() {
    }
}
