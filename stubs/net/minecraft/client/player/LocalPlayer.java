/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;

/** The local player: where it stands and whether it is in creative mode. */
public class LocalPlayer {
    private BlockPos position;
    private boolean creative;

    public LocalPlayer(BlockPos position) {
        this.position = position;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public void moveTo(BlockPos position) {
        this.position = position;
    }

    public boolean isCreative() {
        return creative;
    }

    /** isCreative, under its intermediary name. */
    public boolean method_7337() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }
}
