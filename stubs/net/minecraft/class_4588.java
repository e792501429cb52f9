/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

/** VertexConsumer. */
public interface class_4588 {
    /** vertex */
    class_4588 method_22912(float x, float y, float z);

    /** color */
    class_4588 method_1336(int red, int green, int blue, int alpha);
}
