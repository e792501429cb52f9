/*
 * Hosts the shared FogEditor as a game screen. Each game callback is unpacked into plain numbers
 * and passed to the editor, and the editor's answer is returned as the event result. Rendering
 * wraps each frame's GuiGraphics in a Canvas, so the editor draws only through the UiCanvas calls.
 * The screen is also the editor's EditorHost, which gives it clipboard, closing, translation and
 * the current biome.
 */
package org.evsario.fogtools.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.evsario.fogtools.core.ui.EditorHost;
import org.evsario.fogtools.core.ui.FogEditor;
import org.evsario.fogtools.core.ui.UiCanvas;

/**
 * The screen that hosts the shared {@link FogEditor}: it draws the editor onto {@link GuiGraphics}
 * and forwards size and input to it.
 */
public class FogEditorScreen extends Screen implements EditorHost {

    /**
     * Built with this screen as its host, so the EditorHost methods below are the editor's only
     * way back into the game.
     */
    private final FogEditor editor = new FogEditor(this);

    public FogEditorScreen() {
        // The title is translated once, when the screen is constructed.
        super(Component.literal(I18n.get("fogtools.editor.title")));
    }

    @Override
    protected void init() {
        // Screen calls init on opening and again after a window resize, so the editor lays itself
        // out to the current GUI width and height each time.
        editor.resize(width, height);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A fresh Canvas wraps each frame's GuiGraphics; super.render is not called, so everything
        // visible comes from the editor.
        editor.render(new Canvas(graphics), mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The double-click flag is dropped; the editor gets only position and button.
        return editor.mouseClicked(event.x(), event.y(), event.button());
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // The drag deltas are dropped; the editor works from the absolute pointer position.
        return editor.mouseDragged(event.x(), event.y(), event.button());
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return editor.mouseReleased(event.x(), event.y(), event.button());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the vertical scroll amount reaches the editor.
        return editor.mouseScrolled(mouseX, mouseY, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The editor sees the key first; only keys it does not consume fall through to Screen,
        // whose handling closes the screen on Escape.
        return editor.keyPressed(event.key(), event.scancode(), event.modifiers()) || super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return editor.charTyped(event.codepoint());
    }

    @Override
    public void removed() {
        // Runs however the screen goes away, by Escape, closeScreen or being replaced, so the
        // editor always learns it was closed.
        editor.onClosed();
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps single-player from pausing while the editor is open.
        return false;
    }

    // --- EditorHost ---

    @Override
    public String getClipboard() {
        return minecraft.keyboardHandler.getClipboard();
    }

    @Override
    public void setClipboard(String text) {
        minecraft.keyboardHandler.setClipboard(text);
    }

    @Override
    public void closeScreen() {
        // Closes the same way Escape does.
        onClose();
    }

    @Override
    public String translate(String key) {
        return I18n.get(key);
    }

    @Override
    public String currentBiomeKey() {
        return ClientGlue.currentBiomeKey(minecraft);
    }

    /** The editor's drawing surface over GuiGraphics; fine space is the window's own pixels. */
    private final class Canvas implements UiCanvas {
        private final GuiGraphics graphics;

        Canvas(GuiGraphics graphics) {
            this.graphics = graphics;
        }

        @Override
        public void fill(int x0, int y0, int x1, int y1, int color) {
            graphics.fill(x0, y0, x1, y1, color);
        }

        @Override
        public void gradient(int x0, int y0, int x1, int y1, int c0, int c1) {
            graphics.fillGradient(x0, y0, x1, y1, c0, c1);
        }

        @Override
        public void text(String s, int x, int y, int color) {
            graphics.drawString(font, s, x, y, color);
        }

        @Override
        public int textWidth(String s) {
            return font.width(s);
        }

        @Override
        public int fontHeight() {
            return font.lineHeight;
        }

        @Override
        public void pushFine() {
            GuiFineScale.push(graphics);
        }

        @Override
        public void popFine() {
            GuiFineScale.pop(graphics);
        }

        @Override
        public int fineScale() {
            return GuiFineScale.scale();
        }

        @Override
        public void pushScissor(int x0, int y0, int x1, int y1) {
            // GuiGraphics keeps a stack of scissor rectangles, so each pushScissor must be matched
            // by one popScissor, and nested clips restore the outer one.
            graphics.enableScissor(x0, y0, x1, y1);
        }

        @Override
        public void popScissor() {
            graphics.disableScissor();
        }
    }
}
