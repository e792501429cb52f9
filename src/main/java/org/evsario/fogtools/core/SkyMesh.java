/*
 * Collects coloured quads in growable flat arrays. Each quad adds four vertices, with three
 * position floats per vertex in positions and one ARGB int per vertex in colors. Callers reset,
 * add quads, then read vertices back by index from 0 to vertexCount() − 1, where vertex k of quad
 * q is q × 4 + k. Quads whose four colours all have zero alpha are not stored.
 */
package org.evsario.fogtools.core;

public final class SkyMesh {

    /**
     * Starts with room for 1024 quads; positions and colors always grow together, so colors.length
     * / 4 is the quad capacity.
     */
    private float[] positions = new float[12 * 1024];

    private int[] colors = new int[4 * 1024];

    private int quadCount;

    /**
     * Only the count is cleared; the arrays keep their capacity for reuse, and old entries are
     * overwritten by later quads.
     */
    public void reset() {
        this.quadCount = 0;
    }

    public int quadCount() {
        return this.quadCount;
    }

    public int vertexCount() {
        return this.quadCount * 4;
    }

    public boolean isEmpty() {
        return this.quadCount == 0;
    }

    public float x(int vertex) {
        return this.positions[vertex * 3];
    }

    public float y(int vertex) {
        return this.positions[vertex * 3 + 1];
    }

    public float z(int vertex) {
        return this.positions[vertex * 3 + 2];
    }

    public int color(int vertex) {
        return this.colors[vertex];
    }

    public static int red(int argb) {
        return (argb >> 16) & 0xFF;
    }

    public static int green(int argb) {
        return (argb >> 8) & 0xFF;
    }

    public static int blue(int argb) {
        return argb & 0xFF;
    }

    /**
     * Alpha uses the unsigned shift; the other channels mask with 0xFF to drop bits that >>
     * carries down from the sign.
     */
    public static int alpha(int argb) {
        return (argb >>> 24) & 0xFF;
    }

    public void quad(
            float x1, float y1, float z1, int c1,
            float x2, float y2, float z2, int c2,
            float x3, float y3, float z3, int c3,
            float x4, float y4, float z4, int c4
    ) {
        if ((c1 >>> 24) == 0 && (c2 >>> 24) == 0 && (c3 >>> 24) == 0 && (c4 >>> 24) == 0) {
            return;
        }
        ensureCapacity(this.quadCount + 1);
        int p = this.quadCount * 12;
        int c = this.quadCount * 4;
        this.positions[p] = x1;
        this.positions[p + 1] = y1;
        this.positions[p + 2] = z1;
        this.positions[p + 3] = x2;
        this.positions[p + 4] = y2;
        this.positions[p + 5] = z2;
        this.positions[p + 6] = x3;
        this.positions[p + 7] = y3;
        this.positions[p + 8] = z3;
        this.positions[p + 9] = x4;
        this.positions[p + 10] = y4;
        this.positions[p + 11] = z4;
        this.colors[c] = c1;
        this.colors[c + 1] = c2;
        this.colors[c + 2] = c3;
        this.colors[c + 3] = c4;
        this.quadCount++;
    }

    private void ensureCapacity(int quads) {
        if (this.colors.length >= quads * 4) {
            return;
        }
        // Grows to at least double the capacity: with 1024 quads stored, colors.length is 4096, so
        // the new capacity is 2048 quads.
        int newQuads = Math.max(quads, this.colors.length / 2);
        float[] newPositions = new float[newQuads * 12];
        int[] newColors = new int[newQuads * 4];
        System.arraycopy(this.positions, 0, newPositions, 0, this.quadCount * 12);
        System.arraycopy(this.colors, 0, newColors, 0, this.quadCount * 4);
        this.positions = newPositions;
        this.colors = newColors;
    }
}
