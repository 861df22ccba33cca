/*
 * Loads the mod's client-side rune visuals during a resource reload. prepare reads the socket
 * layout JSON, the attachment profile JSON and the matching item textures, validates all of them,
 * and packs the result into one immutable Snapshot. apply then publishes that snapshot through the
 * static current field and empties the render caches in CoreVisuals. Any parse or validation
 * failure aborts the whole load with an IllegalStateException, so a partly built snapshot is never
 * published.
 */
package dev.welremex.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import dev.welremex.WelreMex;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class CoreVisualResources extends SimplePreparableReloadListener<CoreVisualResources.Snapshot> {
    /**
     * A socket area in the 32x32 core texture space, with an optional mask of '#' (covered) and
     * '.' cells; prepare guarantees that a non-empty mask has ceil(height) rows of ceil(width)
     * characters, so cell indices below those bounds are valid.
     */
    public record Socket(float x, float y, float width, float height, List<String> mask) {
        /**
         * An empty mask covers every cell; otherwise col indexes into the row string, so a mask
         * row "#.#" leaves cell 1 of that row uncovered.
         */
        public boolean contains(int col, int row) {
            return mask.isEmpty() || mask.get(row).charAt(col) == '#';
        }
    }

    public record Mount(float scale, float x, float y, float z, float rotation) {
    }

    public record Worn(String part, float x, float y, float z, float scale) {
    }

    /**
     * Pixels are row-major at index y*width+x, as returned by NativeImage.getPixelRGBA; left, top,
     * right and bottom bound the pixels with non-zero alpha, and right < left marks an image with
     * none.
     */
    public record Raster(int width, int height, int[] pixels, int left, int top, int right, int bottom) {
    }

    public record Snapshot(Map<String, List<Socket>> layouts, Map<String, Mount> categories,
                           Map<String, Mount> items, Map<String, Worn> worn,
                           Map<ResourceLocation, Raster> rasters) {
    }

    /**
     * Starts with empty maps, so every lookup made before the first reload returns null; volatile
     * so the snapshot assigned in apply is visible to other threads.
     */
    private static volatile Snapshot current = new Snapshot(Map.of(), Map.of(),
            Map.of(), Map.of(), Map.of());

    public static Snapshot current() {
        return current;
    }

    /**
     * getResourceOrThrow turns a missing file into an IOException, and the reader is closed even
     * when parsing fails.
     */
    private static JsonObject read(ResourceManager manager, String file) throws IOException {
        try (BufferedReader reader = manager.getResourceOrThrow(WelreMex.id(file)).openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * Runs in the background phase of the reload, builds every map locally and touches no shared
     * state.
     */
    @Override
    protected Snapshot prepare(ResourceManager manager, ProfilerFiller profiler) {
        try {
            Map<String, List<Socket>> layouts = new HashMap<>();
            JsonObject json = read(manager, "socket-layout.json");
            // All four layouts must be present: for a missing array, getAsJsonArray returns null,
            // the loop throws, and the catch below turns that into a load failure.
            for (String id : List.of("runic_core_tier_1", "runic_core_tier_2",
                    "runic_core_tier_3", "armor_runic_core")) {
                List<Socket> sockets = new ArrayList<>();
                for (JsonElement element : json.getAsJsonArray(id)) {
                    JsonObject o = element.getAsJsonObject();
                    List<String> mask = new ArrayList<>();
                    if (o.has("mask")) {
                        for (JsonElement row : o.getAsJsonArray("mask")) {
                            mask.add(row.getAsString());
                        }
                    }
                    Socket s = new Socket(
                            o.get("x").getAsFloat(), o.get("y").getAsFloat(),
                            o.get("width").getAsFloat(), o.get("height").getAsFloat(),
                            List.copyOf(mask));
                    // Sockets must lie within the 32x32 core texture
                    if (s.width <= 0 || s.height <= 0 || s.x < 0 || s.y < 0 || s.x + s.width > 32 || s.y + s.height > 32) {
                        throw new IllegalArgumentException("Invalid socket: " + id);
                    }
                    // A mask must match the socket's grid after rounding up, so width 5.5 and
                    // height 3 need 3 rows of 6 characters, each '.' or '#'; an empty mask skips
                    // this check.
                    if (!mask.isEmpty() && (mask.size() != (int) Math.ceil(s.height)
                            || mask.stream().anyMatch(row -> row.length() != (int) Math.ceil(s.width)
                            || !row.matches("[.#]+")))) {
                        throw new IllegalArgumentException("Invalid socket mask: " + id);
                    }
                    sockets.add(s);
                }
                // tier_3 needs exactly 3 sockets and tier_2 needs 2, while tier_1 and
                // armor_runic_core fall through to 1.
                int expected = id.endsWith("tier_3") ? 3 : id.endsWith("tier_2") ? 2 : 1;
                if (sockets.size() != expected) {
                    throw new IllegalArgumentException("Socket count: " + id);
                }
                layouts.put(id, List.copyOf(sockets));
            }

            JsonObject profiles = read(manager, "attachment-profiles.json");
            Map<String, Mount> categories = mounts(profiles.getAsJsonObject("categories"));
            // Requiring these guarantees that the fallback lookups of "tool" and "generic" in
            // CoreVisuals.mount find a value.
            if (!categories.keySet().containsAll(Set.of("generic", "sword", "tool", "bow", "armor"))) {
                throw new IllegalArgumentException("Missing mount category");
            }
            // Per-item overrides are keyed by the full item id string, as CoreVisuals.mount looks
            // them up, and pass the same scale and finiteness checks.
            Map<String, Mount> items = mounts(profiles.getAsJsonObject("items"));
            Map<String, Worn> worn = new HashMap<>();
            // Worn entries get only the finiteness check in number, with no scale range.
            for (var entry : profiles.getAsJsonObject("worn").entrySet()) {
                JsonObject o = entry.getValue().getAsJsonObject();
                worn.put(entry.getKey(), new Worn(o.get("part").getAsString(),
                        number(o, "x"), number(o, "y"), number(o, "z"), number(o, "scale")));
            }

            Map<ResourceLocation, Raster> rasters = new HashMap<>();
            // Reads only welremex item textures whose path contains "rune", plus the four core
            // textures.
            for (var entry : manager.listResources("textures/item", location -> location.getNamespace()
                    .equals(WelreMex.ID) && (location.getPath().contains("rune")
                    || location.getPath().matches("textures/item/(armor_runic_core|runic_core_tier_[123])\\.png"))
                    && location.getPath().endsWith(".png")).entrySet()) {
                // The check runs before each insert, so at most 128 textures are accepted and the
                // 129th match fails the load.
                if (rasters.size() >= 128) {
                    throw new IllegalArgumentException("Too many rune resources (limit 128)");
                }
                // Both the stream and the NativeImage are closed after copying, since the raster
                // keeps only its own int array.
                try (var input = entry.getValue().open(); var image = NativeImage.read(input)) {
                    int w = image.getWidth();
                    int h = image.getHeight();
                    if (w > 1024 || h > 1024) {
                        throw new IllegalArgumentException("Oversized rune texture");
                    }
                    int[] pixels = new int[w * h];
                    // The box starts inverted (left=w, right=-1), so the first visible pixel sets
                    // all four edges and a fully transparent image keeps right < left.
                    int left = w;
                    int top = h;
                    int right = -1;
                    int bottom = -1;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int pixel = image.getPixelRGBA(x, y);
                            pixels[y * w + x] = pixel;
                            // Any non-zero alpha counts as visible here, while CoreVisuals treats
                            // alpha below 128 as transparent when it samples.
                            if (pixel >>> 24 != 0) {
                                left = Math.min(left, x);
                                top = Math.min(top, y);
                                right = Math.max(right, x);
                                bottom = Math.max(bottom, y);
                            }
                        }
                    }
                    // Key by sprite name: strip the "textures/" prefix and ".png" suffix
                    String path = entry.getKey().getPath();
                    // For example, "textures/item/fire_rune.png" becomes "item/fire_rune": the 9
                    // characters of "textures/" and the 4 of ".png" are cut off, which gives the
                    // sprite name that CoreVisuals looks up.
                    rasters.put(ResourceLocation.fromNamespaceAndPath(
                            entry.getKey().getNamespace(), path.substring(9, path.length() - 4)),
                            new Raster(w, h, pixels, left, top, right, bottom));
                }
            }
            return new Snapshot(Map.copyOf(layouts), categories, items, Map.copyOf(worn), Map.copyOf(rasters));
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot load Runic visual resources", e);
        }
    }

    /**
     * A missing key makes o.get return null and fails the load; NaN and infinities are rejected.
     */
    private static float number(JsonObject o, String key) {
        float value = o.get(key).getAsFloat();
        if (!Float.isFinite(value)) {
            throw new IllegalArgumentException(key);
        }
        return value;
    }

    private static Map<String, Mount> mounts(JsonObject json) {
        Map<String, Mount> result = new HashMap<>();
        for (var entry : json.entrySet()) {
            JsonObject o = entry.getValue().getAsJsonObject();
            float scale = number(o, "scale");
            // Zero, negative and values above 2 are rejected; exactly 2 is accepted.
            if (scale <= 0 || scale > 2) {
                throw new IllegalArgumentException("mount scale");
            }
            result.put(entry.getKey(), new Mount(scale, number(o, "x"), number(o, "y"),
                    number(o, "z"), number(o, "rotation")));
        }
        return Map.copyOf(result);
    }

    @Override
    protected void apply(Snapshot snapshot, ResourceManager manager, ProfilerFiller profiler) {
        // Cached quads and glow colours were derived from the previous snapshot, so they are
        // dropped once the new one is published.
        current = snapshot;
        CoreVisuals.clear();
    }
}
