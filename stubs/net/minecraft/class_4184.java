/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

import org.joml.Quaternionf;

/** Camera. */
public class class_4184 {
    /** getRotation */
    public Quaternionf method_23767() {
        return new Quaternionf();
    }
}
