/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

import net.minecraft.network.FriendlyByteBuf;

/** PacketByteBuf. */
public class class_2540 extends FriendlyByteBuf {
}
