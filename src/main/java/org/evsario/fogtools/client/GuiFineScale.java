package org.evsario.fogtools.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Lets the fog editor UI draw in raw window pixels by undoing Minecraft's GUI scale
 * on the {@link GuiGraphics} pose.
 */
public final class GuiFineScale {

    private GuiFineScale() {}

    /** The GUI scale factor the current window renders at, at least 1. */
    public static int scale() {
        // Clamped to 1 so that push never divides by zero.
        return Math.max(1, Minecraft.getInstance().getWindow().getGuiScale());
    }

    /** Starts a scale-compensated GUI group; pair with {@link #pop}. */
    public static void push(GuiGraphics context) {
        context.pose().pushMatrix();
        // This cancels the GUI scale. At scale 3, x = 300 becomes 100 GUI units, which Minecraft
        // then draws at window pixel 300.
        context.pose().scale(1f / scale());
    }

    /** Ends the current GUI group. */
    public static void pop(GuiGraphics context) {
        context.pose().popMatrix();
    }
}
