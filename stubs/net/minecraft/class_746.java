/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

/** ClientPlayerEntity. */
public class class_746 {
    /** getBlockPos */
    public class_2338 method_24515() {
        return null;
    }
}
