// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat.
package com.mojang.blaze3d.vertex;

/** A marker only: nothing is uploaded to a GPU. */
public class VertexFormat {
    public enum Mode { QUADS }
}
