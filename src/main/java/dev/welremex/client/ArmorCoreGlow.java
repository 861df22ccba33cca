/*
 * Adds an additive, colour-only halo around the runic armor core's sprite in the core's rune
 * colour. The halo shape comes from the sprite's pixel alpha. It is stored in static fields and
 * rebuilt only when a different raster object appears. outline turns the sprite into a 32x32 mask
 * and keeps the largest connected blob. It then builds a distance-based alpha lattice with corner
 * alphas for the quads, and render turns those quads into vertices through vertex.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.welremex.WelreMex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Draws a rune-colored glow following the armor core sprite's shape. */
final class ArmorCoreGlow extends RenderType {
    /**
     * x and y are the quad's top-left lattice corner in grid cells, which can fall outside 0..31
     * in the padding. The four alphas go clockwise from top-left.
     */
    private record Quad(int x, int y, int a00, int a10, int a11, int a01) {}
    /**
     * The sprite is sampled at 32x32 cells, and the halo reaches 4 cells beyond the grid on each
     * side.
     */
    private static final int GRID = 32;
    private static final int PADDING = GRID / 8;
    /**
     * The type extends RenderType so it can reach the protected shard constants. Additive
     * blending, no culling and colour-only writes let the halo brighten what lies behind it
     * without writing depth.
     */
    private static final RenderType HALO = RenderType.create("welremex_armor_core_glow",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 4096, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.RENDERTYPE_EYES_SHADER)
                    .setTextureState(new TextureStateShard(
                            ResourceLocation.withDefaultNamespace("textures/misc/white.png"), false, false))
                    .setTransparencyState(ADDITIVE_TRANSPARENCY).setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE).createCompositeState(false));
    /**
     * The raster is compared by identity, so a new Raster object from a resource reload triggers a
     * rebuild even if its pixels are the same.
     */
    private static CoreVisualResources.Raster cachedRaster;
    private static List<Quad> outline = List.of();

    static void render(PoseStack pose, MultiBufferSource buffers, ItemStack core) {
        int color = CoreVisuals.runeGlowColor(core);
        // A colour of 0 means the core has no rune glow, so nothing is drawn.
        if (color == 0) return;
        /*
         * The glow shape is baked from the core item texture's alpha, so it follows the
         * actual sprite pixels. It is rebuilt only when the raster changes.
         */
        CoreVisualResources.Raster raster = CoreVisualResources.current().rasters()
                .get(WelreMex.id("item/armor_runic_core"));
        if (raster == null) return;
        if (cachedRaster != raster) {
            outline = outline(raster);
            cachedRaster = raster;
        }
        VertexConsumer out = buffers.getBuffer(HALO);
        for (Quad quad : outline) {
            vertex(out, pose.last(), quad.x, quad.y, color, quad.a00);
            vertex(out, pose.last(), quad.x + 1, quad.y, color, quad.a10);
            vertex(out, pose.last(), quad.x + 1, quad.y + 1, color, quad.a11);
            vertex(out, pose.last(), quad.x, quad.y + 1, color, quad.a01);
        }
    }

    /**
     * Samples the sprite onto the grid with an alpha threshold, keeps its largest connected shape and
     * builds quads whose alpha fades with the distance to that shape's edge.
     */
    private static List<Quad> outline(CoreVisualResources.Raster raster) {
        boolean[] filled = new boolean[GRID * GRID];
        for (int y = 0; y < GRID; y++) {
            for (int x = 0; x < GRID; x++) {
                // Each cell samples the source pixel under its centre. With a 16-pixel-wide
                // raster, cell 5 maps to (5.5*16/32) = 2.75, so pixel 2. The min stops rounding
                // from stepping past the last pixel.
                int sourceX = Math.min(raster.width() - 1, (int) ((x + 0.5F) * raster.width() / GRID));
                int sourceY = Math.min(raster.height() - 1, (int) ((y + 0.5F) * raster.height() / GRID));
                // The top byte of the pixel is treated as alpha, and a cell counts as filled at
                // 128 or above.
                filled[y * GRID + x] = (raster.pixels()[sourceY * raster.width() + sourceX] >>> 24) >= 128;
            }
        }
        /* Keep only the largest 4-connected component of filled cells. */
        boolean[] seen = new boolean[filled.length];
        boolean[] body = new boolean[filled.length];
        int largest = 0;
        // A breadth-first flood fill from each unvisited filled cell collects one 4-connected
        // blob. Because the test is strictly greater, the first blob found wins a tie for size.
        for (int seed = 0; seed < filled.length; seed++) {
            if (!filled[seed] || seen[seed]) continue;
            List<Integer> component = new ArrayList<>();
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            queue.add(seed);
            seen[seed] = true;
            while (!queue.isEmpty()) {
                int index = queue.removeFirst();
                component.add(index);
                int x = index % GRID;
                int y = index / GRID;
                // A neighbour that would cross the grid border becomes -1, so a row never wraps
                // into the next one.
                for (int next : new int[]{x > 0 ? index - 1 : -1, x < GRID - 1 ? index + 1 : -1,
                        y > 0 ? index - GRID : -1, y < GRID - 1 ? index + GRID : -1}) {
                    if (next < 0 || !filled[next] || seen[next]) continue;
                    seen[next] = true;
                    queue.add(next);
                }
            }
            if (component.size() > largest) {
                Arrays.fill(body, false);
                for (int index : component) body[index] = true;
                largest = component.size();
            }
        }
        List<Integer> edge = new ArrayList<>();
        for (int y = 0; y < GRID; y++) {
            for (int x = 0; x < GRID; x++) {
                if (!body[y * GRID + x]) continue;
                // A body cell is an edge if it sits on the grid border or lacks any 4-neighbour.
                // The border checks come first, so the index tests after them never go out of
                // range.
                if (x == 0 || y == 0 || x == GRID - 1 || y == GRID - 1 || !body[y * GRID + x - 1]
                        || !body[y * GRID + x + 1] || !body[(y - 1) * GRID + x] || !body[(y + 1) * GRID + x]) {
                    edge.add(y * GRID + x);
                }
            }
        }
        // Lattice points are cell corners from -4 to 36, which gives 41 per axis.
        int size = GRID + PADDING * 2 + 1;
        int[][] alpha = new int[size][size];
        for (int y = -PADDING; y <= GRID + PADDING; y++) {
            for (int x = -PADDING; x <= GRID + PADDING; x++) {
                // The distance to the nearest edge-cell centre is found by brute force, checking
                // every edge cell for each point. If there are no edge cells, nearest stays
                // infinite and every alpha becomes 0.
                double nearest = Double.POSITIVE_INFINITY;
                for (int index : edge) {
                    double edgeX = index % GRID + 0.5;
                    double edgeY = index / GRID + 0.5;
                    nearest = Math.min(nearest, Math.hypot(x - edgeX, y - edgeY));
                }
                boolean inside = x >= 0 && y >= 0 && x < GRID && y < GRID && body[y * GRID + x];
                // Inside the body the glow fades within 1.5 cells. Outside it fades over 4 cells
                // and starts brighter. For example, a point outside at distance 2 has strength 0.5
                // and alpha round(170*0.25) = 43.
                double radius = inside ? 1.5 : PADDING;
                double strength = Math.max(0.0, 1.0 - nearest / radius);
                alpha[y + PADDING][x + PADDING] = (int) Math.round((inside ? 125 : 170) * strength * strength);
            }
        }
        List<Quad> quads = new ArrayList<>();
        for (int y = 0; y < size - 1; y++) {
            for (int x = 0; x < size - 1; x++) {
                int a00 = alpha[y][x];
                int a10 = alpha[y][x + 1];
                int a11 = alpha[y + 1][x + 1];
                int a01 = alpha[y + 1][x];
                // Quads whose corners are all zero would add nothing to an additive blend, so they
                // are dropped.
                if ((a00 | a10 | a11 | a01) == 0) continue;
                quads.add(new Quad(x - PADDING, y - PADDING, a00, a10, a11, a01));
            }
        }
        return List.copyOf(quads);
    }

    private static void vertex(VertexConsumer out, PoseStack.Pose pose, int x, int y, int rgb, int alpha) {
        // Grid units map to a unit square centred on the origin, with y flipped so row 0 is at the
        // top. z 0.042 lifts the halo just in front of the item plane.
        out.addVertex(pose.pose(), (x / (float) GRID) - 0.5F, 0.5F - (y / (float) GRID), 0.042F)
                .setColor(((rgb >> 16) & 255) * alpha / 255, ((rgb >> 8) & 255) * alpha / 255,
                        (rgb & 255) * alpha / 255, alpha).setUv(0.5F, 0.5F).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT).setNormal(pose, 0.0F, 0.0F, 1.0F);
    }

    /**
     * Passes its arguments straight to RenderType's constructor.
     */
    private ArmorCoreGlow(String name, VertexFormat format, VertexFormat.Mode mode, int buffer,
                          boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, format, mode, buffer, crumbling, sort, setup, clear);
    }
}
