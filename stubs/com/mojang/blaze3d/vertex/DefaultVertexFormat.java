/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** Three position floats and four colour bytes. */
    public static final VertexFormat POSITION_COLOR = new VertexFormat(16);

    private DefaultVertexFormat() {
    }
}
