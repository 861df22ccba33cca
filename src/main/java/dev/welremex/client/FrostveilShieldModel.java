/*
 * Draws a small bevelled shield-shaped ice plate into the blue-ice cutout buffer from a fixed
 * nine-point outline. The caller positions the pose stack and supplies the packed light. For each
 * outline edge, render emits a front and back facet pair and then one outward-facing rim quad, all
 * through the vertex helper.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

final class FrostveilShieldModel {
    private static final RenderType ICE = RenderType.entityCutoutNoCull(
            ResourceLocation.withDefaultNamespace("textures/block/blue_ice.png")
    );
    /**
     * Nine corners of the shield outline in a unit box from -0.5 to 0.5. They are ordered
     * counter-clockwise with distinct neighbours, so every edge has non-zero length and its normal
     * points outward.
     */
    private static final float[][] OUTLINE = {
            {-0.24F, -0.50F}, {0.24F, -0.50F}, {0.50F, -0.29F},
            {0.44F, 0.13F}, {0.28F, 0.34F}, {0.00F, 0.50F},
            {-0.28F, 0.34F}, {-0.44F, 0.13F}, {-0.50F, -0.29F}
    };
    /**
     * Scale applied to the outline for the raised inner edge of each face. For example, the corner
     * (0.50, -0.29) moves in to (0.39, -0.226).
     */
    private static final float INSET = 0.78F;

    private FrostveilShieldModel() {}

    static void render(PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        // Flattens the unit outline to 0.34 wide, 0.50 tall and very thin. The face peak at z 0.58
        // ends up only about 0.035 deep.
        pose.scale(0.34F, 0.50F, 0.06F);
        VertexConsumer vertices = buffers.getBuffer(ICE);
        PoseStack.Pose transform = pose.last();
        for (int i = 0; i < OUTLINE.length; i++) {
            float[] a = OUTLINE[i];
            float[] b = OUTLINE[(i + 1) % OUTLINE.length];
            // Runs once with side -1 for the back face and once with side 1 for the front face;
            // the face normal follows the sign.
            for (int side = -1; side <= 1; side += 2) {
                float z0 = side * 0.25F, z1 = side * 0.5F;
                // The buffer takes quads, so repeating the inset b vertex collapses the first quad
                // into a triangle from the face peak to the inset edge.
                vertex(vertices, transform, 0, 0, side * 0.58F, 0xFFC9EFFF, light, 0, 0, side);
                vertex(vertices, transform, a[0] * INSET, a[1] * INSET, z1, 0xFFFFFFFF, light, 0, 0, side);
                vertex(vertices, transform, b[0] * INSET, b[1] * INSET, z1, 0xFFFFFFFF, light, 0, 0, side);
                vertex(vertices, transform, b[0] * INSET, b[1] * INSET, z1, 0xFFFFFFFF, light, 0, 0, side);
                // Second quad is the bevel sloping from the full outline at z 0.25 up to the inset
                // edge at z 0.5.
                vertex(vertices, transform, a[0], a[1], z0, 0xFFFFFFFF, light, 0, 0, side);
                vertex(vertices, transform, b[0], b[1], z0, 0xFFFFFFFF, light, 0, 0, side);
                vertex(vertices, transform, b[0] * INSET, b[1] * INSET, z1, 0xFFB1DAFF, light, 0, 0, side);
                vertex(vertices, transform, a[0] * INSET, a[1] * INSET, z1, 0xFFB1DAFF, light, 0, 0, side);
            }
            // The outward normal is (dy, -dx) for this winding. For the first edge, from (-0.24,
            // -0.5) to (0.24, -0.5), it is (0, -0.48), which normalises to (0, -1).
            float nx = b[1] - a[1], ny = a[0] - b[0], length = (float) Math.sqrt(nx * nx + ny * ny);
            nx /= length; ny /= length;
            vertex(vertices, transform, a[0], a[1], -0.25F, 0xFF8BBBE5, light, nx, ny, 0);
            vertex(vertices, transform, b[0], b[1], -0.25F, 0xFF8BBBE5, light, nx, ny, 0);
            vertex(vertices, transform, b[0], b[1],  0.25F, 0xFF8BBBE5, light, nx, ny, 0);
            vertex(vertices, transform, a[0], a[1],  0.25F, 0xFF8BBBE5, light, nx, ny, 0);
        }
        pose.popPose();
    }

    private static void vertex(VertexConsumer vertices, PoseStack.Pose pose,
                               float x, float y, float z, int color, int light,
                               float nx, float ny, float nz) {
        // UV comes from position shifted by 0.5, so the outline maps into the 0..1 texture square
        // and inset vertices sample nearer the middle.
        vertices.addVertex(pose.pose(), x, y, z)
                .setColor(color)
                .setUv(x + 0.5F, y + 0.5F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }
}
