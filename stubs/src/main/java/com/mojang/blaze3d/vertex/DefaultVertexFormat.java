// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** Position, colour, uv, overlay, light, normal. */
    public static final VertexFormat NEW_ENTITY = new VertexFormat();

    private DefaultVertexFormat() {}
}
