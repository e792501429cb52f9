/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

/** VertexFormats. */
public final class class_290 {
    /** POSITION_COLOR */
    public static final VertexFormat field_1576 = null;

    private class_290() {
    }
}
