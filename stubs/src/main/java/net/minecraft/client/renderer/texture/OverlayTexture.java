// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Overlay coordinates u 0 (no white flash), v 10 (no hurt tint), packed u | v << 16. */
    public static final int NO_OVERLAY = 10 << 16;
}
