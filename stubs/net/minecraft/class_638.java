/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

/** ClientWorld. */
public class class_638 {
    /** getBiome */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return null;
    }
}
