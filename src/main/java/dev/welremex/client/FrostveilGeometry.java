/*
 * Builds the frost meshes from flat quads: vertex() writes one full vertex, quad() writes four
 * with a shared face normal and corner UVs, line() turns a segment into a thin quad, and crystal()
 * makes a four-sided double-pointed spike from quads plus edge lines. Callers pass world or
 * camera-relative points and pick the render buffer; colours are given as integers split into
 * channels here.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

final class FrostveilGeometry {
    static final int CYAN = 0x99DDFF;
    static final int PALE = 0xD8F6FF;
    static final int LAVENDER = 0xC3C9F4;
    private FrostveilGeometry() {}

    static void vertex(VertexConsumer vertices, Vec3 p, Vec3 n, float u, float v,
                       int rgb, float alpha, int light) {
        // Alpha is clamped to 0 to 1 before scaling to 0 to 255, and the channels come from
        // shifting the colour integer.
        vertices.addVertex((float) p.x, (float) p.y, (float) p.z)
                .setColor(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, (int) (255.0f * Math.clamp(alpha, 0.0f, 1.0f)))
                .setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
                .setNormal((float) n.x, (float) n.y, (float) n.z);
    }

    static void quad(VertexConsumer vertices, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                     int rgb, float alpha, int light) {
        // The normal follows the winding a, b, c, so swapping corners flips the side that faces
        // outward.
        Vec3 normal = b.subtract(a).cross(c.subtract(a)).normalize();
        vertex(vertices, a, normal, 0f, 0f, rgb, alpha, light);
        vertex(vertices, b, normal, 1f, 0f, rgb, alpha, light);
        vertex(vertices, c, normal, 1f, 1f, rgb, alpha, light);
        vertex(vertices, d, normal, 0f, 1f, rgb, alpha, light);
    }

    /** A full-bright crack/shard line drawn as a thin quad. Width is fixed in world units, not scaled by entity size. */
    static void line(VertexConsumer vertices, Vec3 from, Vec3 to, Vec3 hint,
                     float width, int rgb, float alpha) {
        Vec3 direction = to.subtract(from);
        // The thin side lies perpendicular to both the segment and the hint, extending half the
        // width on each side.
        Vec3 side = direction.cross(hint).normalize().scale(width * 0.5);
        Vec3 a = from.add(side), b = to.add(side), c = to.subtract(side), d = from.subtract(side);
        quad(vertices, a, b, c, d, rgb, alpha, LightTexture.FULL_BRIGHT);
    }

    static void crystal(MultiBufferSource buffers, Vec3 root, Vec3 direction,
                        float length, float alpha, int light) {
        Vec3 axis = direction.normalize();
        // A zero direction normalizes to zero length, so the spike then points straight up.
        if (axis.lengthSqr() < 0.5) axis = new Vec3(0, 1, 0);
        // A helper axis far from the spike axis avoids a near-zero cross product for vertical
        // spikes.
        Vec3 planar = axis.cross(Math.abs(axis.y) > 0.8 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize().scale(length * 0.22);
        Vec3 forward = axis.cross(planar).normalize().scale(length * 0.22);
        // For length 0.23 the ring sits 0.055 along the axis with radius about 0.051, the tip at
        // 0.23 and the lower point 0.023 behind the root.
        Vec3 base = root.add(axis.scale(length * 0.24));
        Vec3 tip = root.add(axis.scale(length));
        Vec3 lower = root.subtract(axis.scale(length * 0.10));
        Vec3[] ring = {
                base.add(planar), base.add(forward), base.subtract(planar), base.subtract(forward)
        };
        VertexConsumer body = buffers.getBuffer(FrostveilRenderTypes.ICE);
        for (int i = 0; i < ring.length; i++) {
            Vec3 a = ring[i], b = ring[(i + 1) % ring.length];
            // Repeating b makes each quad a triangle: four faces up to the tip and four down to
            // the lower point, with reversed winding for the lower ones.
            quad(body, tip, a, b, b, CYAN, alpha * 0.65f, light);
            quad(body, lower, b, a, a, LAVENDER, alpha * 0.60f, light);
        }
        var edges = buffers.getBuffer(FrostveilRenderTypes.EDGES);
        Vec3 hint = planar.cross(axis).normalize();
        // Edge strokes run from the tip to each ring corner.
        for (Vec3 p : ring) line(edges, tip, p, hint, 0.009f, PALE, alpha * 0.65f);
    }
}
