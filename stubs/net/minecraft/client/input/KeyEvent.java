/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.client.input;

/** A key press: GLFW key code, scancode and modifier bits. */
public record KeyEvent(int key, int scancode, int modifiers) {
}
