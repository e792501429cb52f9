package org.evsario.fogtools.core.ui;

/**
 * The drawing surface the shared fog editor renders onto. All drawing happens in the UI's logical
 * coordinate space; fine (physical-pixel) drawing is entered via {@link #pushFine}/{@link #popFine}.
 */
public interface UiCanvas {

    /** Fill a solid rectangle (logical coords). */
    void fill(int x0, int y0, int x1, int y1, int color);

    /** Fill a rectangle vertically interpolating from colour {@code c0} at {@code y0} to {@code c1} at {@code y1}. */
    void gradient(int x0, int y0, int x1, int y1, int c0, int c1);

    /** Draw a string with its top-left at the given logical position. */
    void text(String s, int x, int y, int color);

    /**
     * Width of s in logical UI pixels, the same space fill and text use.
     */
    int textWidth(String s);

    /** Height of one line of text in UI pixels. */
    default int fontHeight() {
        // Fixed 9-pixel default; a host whose font has another line height must override this.
        return 9;
    }

    /**
     * Switch to fine (physical-pixel) coordinates for subsequent drawing, for thin elements that must be
     * single pixels. {@link #popFine} ends it, restoring the previous coordinates. Defaults to a no-op.
     */
    default void pushFine() {
    }

    /**
     * Calls nest like a stack: each pop must match one earlier pushFine and restores the space
     * that was active before it.
     */
    default void popFine() {
    }

    /**
     * Integer factor to multiply fine-space lengths by to express sub-pixel fractions exactly. Defaults to 1
     * (no snapping).
     */
    default int fineScale() {
        return 1;
    }

    /** Restrict subsequent drawing to the given region (logical coords); pair with {@link #popScissor}. */
    void pushScissor(int x0, int y0, int x1, int y1);

    /**
     * Ends the region from the matching pushScissor; every push needs exactly one pop.
     */
    void popScissor();

    /** Run a group of draw calls together; defaults to simply running them. */
    default void batch(Runnable drawing) {
        drawing.run();
    }
}
