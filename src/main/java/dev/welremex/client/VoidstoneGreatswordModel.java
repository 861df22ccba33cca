/*
 * Loads the greatsword effect's shape from a JSON resource on every resource reload and turns it
 * into geometry. Each part is a 2D outline extruded to ±depth. Reload triangulates the outline
 * once, body draws both faces and the side walls, and accents adds edge outlines, rune segments
 * and a moving sweep stripe. The state lives in static lists that are replaced only after a whole
 * file parses, so nothing is drawn before the first successful reload.
 */
package dev.welremex.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.welremex.VoidstoneVisuals;
import dev.welremex.WelreMex;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class VoidstoneGreatswordModel implements ResourceManagerReloadListener {
    /**
     * The outline lies in the z = 0 plane, depth is the half-thickness, and triangles holds
     * triples of indices into outline.
     */
    private record Part(String name, double depth, List<Vec3> outline, int[] triangles) {}
    private static List<Part> parts = List.of();
    private static List<float[]> runes = List.of();

    @Override public void onResourceManagerReload(ResourceManager manager) {
        try (BufferedReader reader = manager.openAsReader(WelreMex.id("models/effect/voidstone_greatsword.json"))) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            ArrayList<Part> loaded = new ArrayList<>();
            for (JsonElement e : root.getAsJsonArray("parts")) {
                JsonObject p = e.getAsJsonObject();
                ArrayList<Vec3> outline = new ArrayList<>();
                for (JsonElement v : p.getAsJsonArray("polygon")) {
                    JsonArray a = v.getAsJsonArray();
                    // Polygon points are read as [x, y]; extrusion along z happens at draw time.
                    outline.add(new Vec3(a.get(0).getAsDouble(), a.get(1).getAsDouble(), 0));
                }
                loaded.add(new Part(p.get("name").getAsString(), p.get("depth").getAsDouble(), List.copyOf(outline), triangulate(outline)));
            }
            ArrayList<float[]> runeSegments = new ArrayList<>();
            for (JsonElement e : root.getAsJsonArray("runes")) {
                JsonArray a = e.getAsJsonArray();
                float[] s = new float[4];
                // Each rune entry gives a segment as x1, y1, x2, y2. A shorter array throws, and
                // the catch below wraps the error.
                for (int i = 0; i < 4; i++) s[i] = a.get(i).getAsFloat();
                runeSegments.add(s);
            }
            // Both lists are assigned only after parsing and triangulation have succeeded, so a
            // bad file leaves the previous model in place.
            parts = List.copyOf(loaded);
            runes = List.copyOf(runeSegments);
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Invalid Voidstone greatsword model", e);
        }
    }

    static void body(PoseStack.Pose p, VertexConsumer v, float alpha) {
        for (Part part : parts) {
            // side −1 and +1 place the back face and the front face at z = ∓depth.
            for (int side = -1; side <= 1; side += 2) {
                for (int i = 0; i < part.triangles.length; i += 3) {
                    Vec3 a = part.outline.get(part.triangles[i]).add(0, 0, side * part.depth);
                    Vec3 b = part.outline.get(part.triangles[i + 1]).add(0, 0, side * part.depth);
                    Vec3 c = part.outline.get(part.triangles[i + 2]).add(0, 0, side * part.depth);
                    // Each triangle is sent as a quad whose last corner repeats c.
                    VoidstoneGeometry.quad(v, p, a, b, c, c, VoidstoneVisuals.VIOLET, alpha);
                }
            }
            // One side wall per outline edge, closing back to the first point through the modulo,
            // spanning −depth to +depth at 0.85 of the alpha.
            for (int i = 0; i < part.outline.size(); i++) {
                Vec3 a = part.outline.get(i);
                Vec3 b = part.outline.get((i + 1) % part.outline.size());
                VoidstoneGeometry.quad(v, p, a.add(0, 0, -part.depth), b.add(0, 0, -part.depth),
                        b.add(0, 0, part.depth), a.add(0, 0, part.depth), VoidstoneVisuals.VIOLET, alpha * .85f);
            }
        }
    }

    static void accents(PoseStack.Pose p, VertexConsumer v, float alpha, float age) {
        for (Part part : parts) {
            for (int side = -1; side <= 1; side += 2) {
                for (int i = 0; i < part.outline.size(); i++) {
                    // The 0.018 offset puts the outline slightly outside the face instead of in
                    // its plane.
                    Vec3 a = part.outline.get(i).add(0, 0, side * (part.depth + .018));
                    Vec3 b = part.outline.get((i + 1) % part.outline.size()).add(0, 0, side * (part.depth + .018));
                    VoidstoneGeometry.line(v, p, a, b, .045f, VoidstoneVisuals.LAVENDER, alpha, false);
                }
            }
        }
        for (int side = -1; side <= 1; side += 2) {
            for (float[] rune : runes) VoidstoneGeometry.line(v, p, new Vec3(rune[0], rune[1], side * .175),
                    new Vec3(rune[2], rune[3], side * .175), .034f, VoidstoneVisuals.LAVENDER, alpha, false);
            // This evaluates as (age × 0.095) mod 5.7 + 0.6, so the stripe rises from 0.6 to 6.3
            // and then jumps back. Age 100 gives 9.5 mod 5.7 = 3.8, so y = 4.4.
            float y = .6f + age * .095f % 5.7f;
            // The stripe climbs 0.16 across x from −0.4 to 0.4. Its alpha pulses at 0.12 ± 0.025
            // times the given alpha.
            VoidstoneGeometry.line(v, p, new Vec3(-.4, y, side * .163), new Vec3(.4, y + .16, side * .163),
                    .12f, VoidstoneVisuals.LAVENDER, alpha * (.12f + .025f * Mth.sin(age * .35f)), false);
        }
    }

    /**
     * Returns the z component of (b−a)×(c−a), which is positive when c lies to the left of a→b.
     */
    private static double cross(Vec3 a, Vec3 b, Vec3 c) {
        return (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
    }

    // Ear-clipping triangulation of a simple polygon; throws if no ear can be cut.
    private static int[] triangulate(List<Vec3> points) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) ids.add(i);
        // The shoelace sum is twice the signed area. A negative sum means the outline is
        // clockwise, so reversing ids makes the walk counterclockwise, which the convex-corner
        // test below assumes.
        double area = 0;
        for (int i = 0; i < points.size(); i++) {
            Vec3 a = points.get(i), b = points.get((i + 1) % points.size());
            area += a.x * b.y - b.x * a.y;
        }
        if (area < 0) Collections.reverse(ids);
        ArrayList<Integer> triangles = new ArrayList<>();
        // Each pass cuts one vertex, and at most one pass per point runs. Fewer than 3 points gives
        // no triangles.
        for (int guard = 0; ids.size() > 2 && guard++ < points.size(); ) {
            boolean cut = false;
            for (int i = 0; i < ids.size(); i++) {
                // a, b and c are the previous, current and next remaining vertices, wrapping
                // around the ends.
                int a = ids.get((i - 1 + ids.size()) % ids.size()), b = ids.get(i), c = ids.get((i + 1) % ids.size());
                // Reflex and near-collinear corners are skipped. For (0,0), (1,0), (1,1) the cross
                // is 1, which counts as convex.
                if (cross(points.get(a), points.get(b), points.get(c)) <= 1.0e-8) continue;
                boolean empty = true;
                // The ear is rejected if any other remaining vertex lies inside the triangle or on
                // its edge, meaning all three crosses are ≥ 0.
                for (int id : ids) if (id != a && id != b && id != c
                        && cross(points.get(a), points.get(b), points.get(id)) >= 0
                        && cross(points.get(b), points.get(c), points.get(id)) >= 0
                        && cross(points.get(c), points.get(a), points.get(id)) >= 0) {
                    empty = false;
                    break;
                }
                if (empty) {
                    triangles.add(a);
                    triangles.add(b);
                    triangles.add(c);
                    // Removing b clips the ear, and the next pass scans the shortened list from
                    // the start.
                    ids.remove(i);
                    cut = true;
                    break;
                }
            }
            // Three collinear points also end here: their area is 0 and every corner fails the
            // convex test.
            if (!cut) throw new IllegalArgumentException("Self-intersecting sword polygon");
        }
        // A successful run on n points makes n−2 cuts, so a five-point outline yields nine
        // indices.
        return triangles.stream().mapToInt(Integer::intValue).toArray();
    }
}
