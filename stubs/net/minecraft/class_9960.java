/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

import com.mojang.blaze3d.resource.ResourceHandle;

/** DefaultFramebufferSet. */
public class class_9960 {
    /** mainFramebuffer */
    public ResourceHandle<class_276> field_53091;
}
