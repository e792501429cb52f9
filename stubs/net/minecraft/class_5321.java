/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

/** RegistryKey. */
public class class_5321<T> {
    /** getValue */
    public class_2960 method_29177() {
        return null;
    }
}
