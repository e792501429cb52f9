/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

/** MinecraftClient. */
public abstract class class_310 {
    /** world */
    public class_638 field_1687;
    /** player */
    public class_746 field_1724;

    public static class_310 method_1551() {
        return null;
    }

    /** getFramebuffer */
    public class_276 method_1522() {
        return null;
    }

    public abstract void execute(Runnable task);
}
