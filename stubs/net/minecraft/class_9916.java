/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

import com.mojang.blaze3d.resource.ResourceHandle;

/** FramePass. */
public interface class_9916 {
    /** transfer */
    <T> ResourceHandle<T> method_61933(ResourceHandle<T> handle);

    /** setRenderer */
    void method_61929(Runnable renderer);
}
