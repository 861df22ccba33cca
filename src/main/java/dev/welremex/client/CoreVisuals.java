/*
 * Turns the rune data published by CoreVisualResources into render data for rune cores. runes
 * builds pixel-sized quads for each covered socket cell by sampling the texture of each inserted
 * rune, and caches them per sprite and socket. fitting copies a core's own model quads and
 * reshapes them onto a piece of equipment using the Mount chosen by mount. itemGlowColor derives a
 * single tint from a rune texture. Both caches hold data derived from the current snapshot, and
 * clear empties them when CoreVisualResources applies a new one.
 */
package dev.welremex.client;

import dev.welremex.CoreData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.neoforged.neoforge.client.model.data.ModelData;

public final class CoreVisuals {
    /**
     * Equality compares record components, so equal sockets in different layouts share cached
     * quads.
     */
    private record Key(ResourceLocation sprite, CoreVisualResources.Socket socket) {
    }

    // LRU cache of baked rune pixels per sprite and socket
    private static final Map<Key, List<BakedQuad>> PIXELS = Collections.synchronizedMap(
            new LinkedHashMap<Key, List<BakedQuad>>(256, 0.75f, true) {
                // Access order (third constructor argument true) lets each lookup refresh its
                // entry, and after each insert the least recently used entry is dropped once there
                // are more than 256 keys.
                @Override
                protected boolean removeEldestEntry(Map.Entry<Key, List<BakedQuad>> entry) {
                    return size() > 256;
                }
            });
    /**
     * 0xRRGGBB per sprite name, including a cached 0 for textures with no qualifying pixel.
     */
    private static final Map<ResourceLocation, Integer> GLOW_COLORS = new HashMap<>();

    public static void clear() {
        PIXELS.clear();
        GLOW_COLORS.clear();
    }

    public static int cachedEntries() {
        return PIXELS.size();
    }

    /**
     * Only the first rune from CoreData.runes sets the colour; a core with no runes gives 0.
     */
    public static int runeGlowColor(ItemStack core) {
        List<ItemStack> runes = CoreData.runes(core);
        if (runes.isEmpty()) {
            return 0;
        }
        return itemGlowColor(runes.getFirst());
    }

    /**
     * Uses the sprite name of the item model's particle icon; any sprite without a raster in the
     * snapshot gives 0, and otherwise the colour is computed once and cached.
     */
    public static int itemGlowColor(ItemStack item) {
        ResourceLocation sprite = Minecraft.getInstance().getItemRenderer().getModel(item, null, null, 0)
                .getParticleIcon().contents().name();
        CoreVisualResources.Raster raster = CoreVisualResources.current().rasters().get(sprite);
        if (raster == null) {
            return 0;
        }
        return GLOW_COLORS.computeIfAbsent(sprite, id -> {
            double red = 0;
            double green = 0;
            double blue = 0;
            double total = 0;
            for (int pixel : raster.pixels()) {
                // Channels are read as stored in the raster: alpha in the top byte, red in the low
                // byte, blue in bits 16–23.
                int a = pixel >>> 24;
                int r = pixel & 0xff;
                int g = pixel >>> 8 & 0xff;
                int b = pixel >>> 16 & 0xff;
                int max = Math.max(r, Math.max(g, b));
                int min = Math.min(r, Math.min(g, b));
                // Nearly transparent (alpha < 32) and dark (brightest channel < 64) pixels are
                // skipped; grey pixels pass but get weight 0 because max equals min.
                if (a < 32 || max < 64) {
                    continue;
                }
                // Favour opaque, bright and saturated pixels
                double weight = a / 255.0 * Math.pow(max / 255.0, 2) * (max - min) / 255.0;
                red += r * weight;
                green += g * weight;
                blue += b * weight;
                total += weight;
            }
            // total only shows whether any pixel counted; the sums are never divided by it because
            // scaling by the brightest channel below cancels that common factor.
            if (total == 0) {
                return 0;
            }
            // Scales so the strongest channel becomes 255: weighted sums of red 2.0, green 1.0 and
            // blue 0.5 give 255, 128 and 64, that is 0xFF8040.
            double brightness = Math.max(red, Math.max(green, blue));
            return (int) Math.round(red / brightness * 255) << 16
                    | (int) Math.round(green / brightness * 255) << 8
                    | (int) Math.round(blue / brightness * 255);
        });
    }

    /**
     * The layout is found by the core item's registry path alone, so any core outside the four
     * layout ids gets no quads.
     */
    public static List<BakedQuad> runes(ItemStack core) {
        List<CoreVisualResources.Socket> layout = CoreVisualResources.current().layouts()
                .get(BuiltInRegistries.ITEM.getKey(core.getItem()).getPath());
        if (layout == null) {
            return List.of();
        }
        List<ItemStack> runes = CoreData.runes(core);
        ArrayList<BakedQuad> result = new ArrayList<>();
        // Rune i goes into socket i; the count is bounded by the socket count, CoreData.capacity
        // and the runes present, so extra runes are not drawn.
        for (int i = 0; i < Math.min(Math.min(layout.size(), CoreData.capacity(core)), runes.size()); i++) {
            BakedModel model = Minecraft.getInstance().getItemRenderer().getModel(runes.get(i), null, null, 0);
            var sprite = model.getParticleIcon();
            Key key = new Key(sprite.contents().name(), layout.get(i));
            result.addAll(PIXELS.computeIfAbsent(key, k -> pixels(sprite, k.socket)));
        }
        return List.copyOf(result);
    }

    /**
     * Draws each covered cell of the socket as one nearest-sampled texel from the rune's visible
     * bounding box, with a front and a back quad per cell; no raster or a fully transparent one
     * gives an empty list.
     */
    private static List<BakedQuad> pixels(TextureAtlasSprite sprite, CoreVisualResources.Socket socket) {
        CoreVisualResources.Raster raster = CoreVisualResources.current().rasters().get(sprite.contents().name());
        if (raster == null || raster.right() < raster.left()) {
            return List.of();
        }
        int sourceW = raster.right() - raster.left() + 1;
        int sourceH = raster.bottom() - raster.top() + 1;
        // fit is socket units per source texel, and 1.40 times the larger ratio zooms in. A 6x6
        // socket and a 12x12 box give fit 0.7: cell 0 samples (0.5 - 3)/0.7 + 6 = 2.43, so texel
        // 2, and cell 5 samples 9.57, so texel 9, which means the outer two texels on each side
        // are never shown.
        float fit = 1.40f * Math.max(socket.width() / sourceW, socket.height() / sourceH);
        float width = socket.width();
        float height = socket.height();
        // Rounded up just as the mask is validated, so contains stays in range; there is always at
        // least one cell.
        int cols = Math.max(1, (int) Math.ceil(width));
        int rows = Math.max(1, (int) Math.ceil(height));
        float startX = socket.x();
        float startY = socket.y();
        ArrayList<BakedQuad> quads = new ArrayList<>();
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                if (!socket.contains(x, y)) {
                    continue;
                }
                // Maps the cell centre to an offset from the box centre, truncates it, and clamps
                // it into the box so rounding never samples outside it.
                int sx = raster.left() + Math.clamp((int) (sourceW / 2f
                        + ((x + 0.5f) * width / cols - width / 2f) / fit), 0, sourceW - 1);
                int sy = raster.top() + Math.clamp((int) (sourceH / 2f
                        + ((y + 0.5f) * height / rows - height / 2f) / fit), 0, sourceH - 1);
                // Sampled pixel is mostly transparent: use the nearest opaque one instead
                if (raster.pixels()[sy * raster.width() + sx] >>> 24 < 128) {
                    // Searches the whole box for the closest texel with alpha ≥ 128 by squared
                    // distance, and on a tie the first found in row-major order wins; if the box
                    // has none, the cell is left empty.
                    int nearest = -1;
                    int distance = Integer.MAX_VALUE;
                    for (int py = raster.top(); py <= raster.bottom(); py++) {
                        for (int px = raster.left(); px <= raster.right(); px++) {
                            if (raster.pixels()[py * raster.width() + px] >>> 24 < 128) {
                                continue;
                            }
                            int d = (px - sx) * (px - sx) + (py - sy) * (py - sy);
                            if (d < distance) {
                                nearest = py * raster.width() + px;
                                distance = d;
                            }
                        }
                    }
                    if (nearest < 0) {
                        continue;
                    }
                    sx = nearest % raster.width();
                    sy = nearest / raster.width();
                }
                // Samples the texel centre as a fraction of the full texture, which getU and getV
                // map into the sprite's atlas region.
                float u = sprite.getU((sx + 0.5f) / raster.width());
                float v = sprite.getV((sy + 0.5f) / raster.height());
                // 32 socket units span 0..1 in the model, and y is flipped because texture rows
                // grow downward while model y grows upward; a socket at y 0 gives a top cell with
                // y1 = 1.
                float x0 = (startX + x * width / cols) / 32;
                float x1 = (startX + (x + 1) * width / cols) / 32;
                float y1 = 1 - (startY + y * height / rows) / 32;
                float y0 = 1 - (startY + (y + 1) * height / rows) / 32;
                // z values of 0.535 and 0.465 lie just outside the front and back of a standard
                // one-texel-thick generated item centred at 0.5.
                quads.add(pixel(sprite, x0, y0, x1, y1, 0.535f, u, v, Direction.SOUTH));
                quads.add(pixel(sprite, x0, y0, x1, y1, 0.465f, u, v, Direction.NORTH));
            }
        }
        return List.copyOf(quads);
    }

    /**
     * Packs one quad in the 8-int-per-vertex block layout: position, colour, UV, lightmap (left 0)
     * and normal.
     */
    private static BakedQuad pixel(TextureAtlasSprite sprite, float x0, float y0,
                                   float x1, float y1, float z, float u, float v, Direction face) {
        // The north face lists its corners in mirrored order, so its winding faces -z.
        float[][] xy = face == Direction.SOUTH
                ? new float[][]{{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}}
                : new float[][]{{x1, y0}, {x0, y0}, {x0, y1}, {x1, y1}};
        int[] vertices = new int[32];
        for (int i = 0; i < 4; i++) {
            int o = i * 8;
            vertices[o] = Float.floatToRawIntBits(xy[i][0]);
            vertices[o + 1] = Float.floatToRawIntBits(xy[i][1]);
            vertices[o + 2] = Float.floatToRawIntBits(z);
            // Opaque white vertex colour leaves the texture colour unchanged.
            vertices[o + 3] = 0xffffffff;
            vertices[o + 4] = Float.floatToRawIntBits(u);
            vertices[o + 5] = Float.floatToRawIntBits(v);
            // The z byte of the packed normal sits in bits 16–23: +127 for south and -127 (0x81)
            // for north.
            vertices[o + 7] = (face.getStepZ() * 127 & 255) << 16;
        }
        return new BakedQuad(vertices, -1, face, sprite, true);
    }

    /**
     * An exact item id match wins, otherwise a category is chosen from the item's class; the
     * result is null only while the categories map is empty, because prepare requires "generic"
     * and "tool".
     */
    public static CoreVisualResources.Mount mount(ItemStack equipment) {
        CoreVisualResources.Snapshot data = CoreVisualResources.current();
        CoreVisualResources.Mount exact = data.items().get(BuiltInRegistries.ITEM.getKey(equipment.getItem()).toString());
        if (exact != null) {
            return exact;
        }
        Item item = equipment.getItem();
        // Sword is checked first, and axe, shovel and hoe before DiggerItem, so the most specific
        // class wins; an axe, shovel or hoe without its own category falls back to "tool" through
        // the DiggerItem check below.
        String category = item instanceof SwordItem ? "sword" : item instanceof AxeItem ? "axe"
                : item instanceof ShovelItem ? "shovel" : item instanceof HoeItem ? "hoe"
                : item instanceof DiggerItem ? "tool" : item instanceof BowItem || item instanceof CrossbowItem ? "bow"
                : item instanceof ArmorItem ? "armor" : "generic";
        return data.categories().getOrDefault(category,
                data.categories().get(item instanceof DiggerItem ? "tool" : "generic"));
    }

    /**
     * Back (north) faces are dropped, and each vertex is rotated about the model centre by
     * mount.rotation degrees, scaled by mount.scale and shifted by mount.x and mount.y. With scale
     * 1 and rotation 90, vertex (1, 0.5) becomes (mount.x + 0.5, mount.y + 1).
     */
    public static List<BakedQuad> fitting(ItemStack core, ItemStack equipment) {
        CoreVisualResources.Mount mount = mount(equipment);
        if (mount == null) {
            return List.of();
        }
        BakedModel model = Minecraft.getInstance().getItemRenderer().getModel(core, null, null, 0);
        List<BakedQuad> quads = collect(model, core);
        ArrayList<BakedQuad> result = new ArrayList<>();
        float angle = (float) Math.toRadians(mount.rotation());
        float sin = (float) Math.sin(angle);
        float cos = (float) Math.cos(angle);
        for (BakedQuad quad : quads) {
            if (quad.getDirection() == Direction.NORTH) {
                continue;
            }
            // The copy leaves the shared model quads untouched, and deriving the stride from the
            // array length fits any vertex format with four vertices.
            int[] data = quad.getVertices().clone();
            int stride = data.length / 4;
            for (int i = 0; i < 4; i++) {
                int o = i * stride;
                float x = Float.intBitsToFloat(data[o]) - 0.5f;
                float y = Float.intBitsToFloat(data[o + 1]) - 0.5f;
                data[o] = Float.floatToRawIntBits(mount.x() + mount.scale()
                        * (0.5f + x * cos - y * sin));
                data[o + 1] = Float.floatToRawIntBits(mount.y() + mount.scale()
                        * (0.5f + x * sin + y * cos));
                // Depth is squashed around 0.5 to 0.35 of the scale, so z 0.53125 becomes mount.z
                // + scale * 0.35 * 0.03125.
                float z = mount.z() + mount.scale() * 0.35f
                        * (Float.intBitsToFloat(data[o + 2]) - 0.5f);
                data[o + 2] = Float.floatToRawIntBits(z);
            }
            // UV, colour and normal data are copied unchanged.
            result.add(new BakedQuad(data, -1, quad.getDirection(), quad.getSprite(),
                    quad.isShade(), quad.hasAmbientOcclusion()));
        }
        return List.copyOf(result);
    }

    /**
     * Gathers the quads of every render pass for the stack, both the unsided ones (null) and those
     * of each face; the fixed seed 42 makes models with random variants give the same quads on
     * every call, and the returned list is mutable.
     */
    static List<BakedQuad> collect(BakedModel model, ItemStack stack) {
        ArrayList<BakedQuad> result = new ArrayList<>();
        for (BakedModel pass : model.getRenderPasses(stack, false)) {
            for (Direction side : new Direction[]{null, Direction.NORTH, Direction.SOUTH,
                    Direction.EAST, Direction.WEST, Direction.UP, Direction.DOWN}) {
                result.addAll(pass.getQuads(null, side, RandomSource.create(42L),
                        ModelData.EMPTY, null));
            }
        }
        return result;
    }
}
