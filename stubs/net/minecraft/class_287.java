/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

/** BufferBuilder. */
public class class_287 implements class_4588 {
    public class_287(class_9799 allocator, VertexFormat.class_5596 drawMode, VertexFormat format) {
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        return this;
    }

    /** end */
    public class_9801 method_60800() {
        return null;
    }
}
