/*
 * Helpers that write vertices for the Voidstone effect geometry. vertex writes one full-bright
 * vertex with no overlay, quad writes four vertices sharing one face normal, and line turns a
 * segment into a flat strip quad.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

final class VoidstoneGeometry {
    private VoidstoneGeometry() {}
    /**
     * Takes only the RGB bytes of color and replaces alpha with the alpha argument clamped to 0–1.
     * The UV comes from position: u = 0.2x + 0.5, and v = y/9 + 0.2 clamped to 0–1, so y = 4.5
     * gives v = 0.7.
     */
    static void vertex(VertexConsumer v, PoseStack.Pose p, Vec3 point, int color, float alpha, float nx, float ny, float nz) {
        v.addVertex(p.pose(), (float) point.x, (float) point.y, (float) point.z)
                .setColor((color >> 16) & 255, (color >> 8) & 255, color & 255, (int) (255 * Math.clamp(alpha, 0, 1)))
                .setUv((float) (point.x * .2 + .5), (float) Math.clamp(point.y / 9 + .2, 0, 1))
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(p, nx, ny, nz);
    }
    static void quad(VertexConsumer v, PoseStack.Pose p, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int color, float alpha) {
        // The normal is (b−a)×(c−a), so it follows the winding of a, b, c; d does not affect it.
        Vec3 n = b.subtract(a).cross(c.subtract(a)).normalize();
        for (Vec3 corner : new Vec3[] {a, b, c, d}) {
            vertex(v, p, corner, color, alpha, (float) n.x, (float) n.y, (float) n.z);
        }
    }
    static void line(VertexConsumer v, PoseStack.Pose p, Vec3 a, Vec3 b, float width, int color, float alpha, boolean ground) {
        // The offset is perpendicular to the segment and to either the y axis (ground) or the z
        // axis, scaled to half the width on each side.
        Vec3 side = b.subtract(a).cross(ground ? new Vec3(0, 1, 0) : new Vec3(0, 0, 1)).normalize().scale(width * .5);
        quad(v, p, a.add(side), b.add(side), b.subtract(side), a.subtract(side), color, alpha);
    }
}
