/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Paints GUI draw calls into an image of the window: GUI coordinates go through the pose, then
 * the GUI scale, to window pixels. Text is drawn as one block a character.
 */
public class GuiGraphics {
    private final BufferedImage image;
    private final int guiScale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(BufferedImage image, int guiScale) {
        this.image = image;
        this.guiScale = guiScale;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fillGradient(x0, y0, x1, y1, color, color);
    }

    /** Fills a rectangle, blending from the top colour to the bottom colour. */
    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        int[] r = toPixels(x0, y0, x1, y1);
        int[] clip = scissors.isEmpty() ? new int[] {0, 0, image.getWidth(), image.getHeight()} : scissors.peek();
        int height = Math.max(1, r[3] - r[1]);
        for (int y = Math.max(r[1], clip[1]); y < Math.min(r[3], clip[3]); y++) {
            float t = (y - r[1] + 0.5f) / height;
            int color = lerp(top, bottom, t);
            for (int x = Math.max(r[0], clip[0]); x < Math.min(r[2], clip[2]); x++) {
                image.setRGB(x, y, over(color, image.getRGB(x, y)));
            }
        }
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                fill(x + i * 6, y + 1, x + i * 6 + 5, y + 8, color);
            }
        }
    }

    /** Limits drawing to a GUI rectangle until {@link #disableScissor}. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        scissors.push(toPixels(x0, y0, x1, y1));
    }

    public void disableScissor() {
        scissors.pop();
    }

    private int[] toPixels(int x0, int y0, int x1, int y1) {
        Vector2f a = pose.transformPosition(x0, y0, new Vector2f());
        Vector2f b = pose.transformPosition(x1, y1, new Vector2f());
        return new int[] {Math.round(Math.min(a.x, b.x) * guiScale), Math.round(Math.min(a.y, b.y) * guiScale),
                Math.round(Math.max(a.x, b.x) * guiScale), Math.round(Math.max(a.y, b.y) * guiScale)};
    }

    private static int lerp(int a, int b, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = a >>> shift & 0xFF;
            int cb = b >>> shift & 0xFF;
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }

    private static int over(int src, int dst) {
        float a = (src >>> 24) / 255f;
        int out = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            int s = src >>> shift & 0xFF;
            int d = dst >>> shift & 0xFF;
            out |= Math.round(s * a + d * (1 - a)) << shift;
        }
        return out;
    }
}
