package org.evsario.fogtools.core.ui;

/** Platform services the shared editor needs: clipboard, close, i18n, biome key. */
public interface EditorHost {

    String getClipboard();

    /**
     * Replaces the system clipboard text; getClipboard reads it back as a string.
     */
    void setClipboard(String text);

    void closeScreen();

    /** Translate {@code key}. */
    String translate(String key);

    /** Key of the player's current biome. */
    String currentBiomeKey();
}
