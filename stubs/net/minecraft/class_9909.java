/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

/** FrameGraphBuilder. */
public class class_9909 {
    /** createPass */
    public class_9916 method_61911(String name) {
        return null;
    }
}
