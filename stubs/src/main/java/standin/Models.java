// The stand-in's model baking: item and block models from the assets' model JSON, as plain quads on unstitched sprites.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public final class Models {
    /** The six faces, then null for the unculled quads. */
    public static final Direction[] SIDES = Arrays.copyOf(Direction.values(), 7);
    private static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");
    private static final ItemOverrides NO_OVERRIDES = new ItemOverrides();
    private static final Map<ResourceLocation, TextureAtlasSprite> SPRITES = new HashMap<>();
    private static ResourceManager manager;
    private static BakedModel missing;

    private Models() {}

    private record Baked(List<BakedQuad> unculled, Map<Direction, List<BakedQuad>> culled, TextureAtlasSprite particle,
                         ItemTransforms transforms, boolean custom) implements BakedModel {
        @Override public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
            return side == null ? unculled : culled.getOrDefault(side, List.of());
        }
        @Override public boolean isCustomRenderer() { return custom; }
        @Override public TextureAtlasSprite getParticleIcon() { return particle; }
        @Override public ItemTransforms getTransforms() { return transforms; }
        /**
         * Every model returns empty overrides, so an item model's "overrides" list has no effect,
         * unlike the game, which builds them from the JSON.
         */
        @Override public ItemOverrides getOverrides() { return NO_OVERRIDES; }
    }

    /** Bakes models/item/<path>.json per item (variant "inventory") and models/block/<path>.json per block (""). */
    public static void bake(ResourceManager resources, Map<ModelResourceLocation, BakedModel> into) {
        manager = resources;
        SPRITES.clear();
        missing = null;
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            into.put(ModelResourceLocation.inventory(id), model(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath())));
        }
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            // Block models come straight from models/block/<path>.json under the empty variant,
            // whereas the game keys one model per block state variant and picks it through the
            // blockstates JSON, which is never read here.
            into.put(new ModelResourceLocation(id, ""), model(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath())));
        }
    }

    public static BakedModel item(Item item) {
        BakedModel model = ClientLaunch.models.get(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(item)));
        return model != null ? model : missing();
    }

    public static BakedModel block(BlockState state) {
        BakedModel model = ClientLaunch.models.get(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), ""));
        return model != null ? model : missing();
    }

    /** A unit cube on the "missingno" sprite, each face culled by its side. */
    public static BakedModel missing() {
        if (missing == null) {
            TextureAtlasSprite sprite = sprite(MISSING);
            Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
            for (Direction face : Direction.values()) culled.put(face, List.of(quad(face, new float[]{0, 0, 0, 1, 1, 1}, sprite, -1)));
            missing = new Baked(List.of(), culled, sprite, new ItemTransforms(Map.of()), false);
        }
        return missing;
    }

    /** The model and its parents (the child wins); builtin/entity: custom renderer; item/generated: a quad pair per layerN. */
    private static BakedModel model(ResourceLocation id) {
        Map<String, String> textures = new HashMap<>();
        Map<String, ItemTransform> display = new HashMap<>();
        JsonArray elements = null;
        boolean custom = false, generated = false;
        for (ResourceLocation at = id; at != null; ) {
            JsonObject json = read(at);
            if (json == null) {
                if (at == id) return missing();
                custom = at.getPath().equals("builtin/entity");
                generated = at.getPath().equals("item/generated");
                break;
            }
            if (json.has("textures")) {
                for (var entry : json.getAsJsonObject("textures").entrySet()) textures.putIfAbsent(entry.getKey(), entry.getValue().getAsString());
            }
            if (elements == null && json.has("elements")) elements = json.getAsJsonArray("elements");
            if (json.has("display")) {
                for (var entry : json.getAsJsonObject("display").entrySet()) {
                    JsonObject o = entry.getValue().getAsJsonObject();
                    display.putIfAbsent(entry.getKey(), new ItemTransform(vector(o, "rotation", 0),
                            vector(o, "translation", 0).div(16), vector(o, "scale", 1)));
                }
            }
            at = json.has("parent") ? ResourceLocation.parse(json.get("parent").getAsString()) : null;
        }
        List<BakedQuad> unculled = new ArrayList<>();
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        // This makes only a front and a back quad per layer, while the game's generated item
        // models also add edge faces along the layer's opaque pixels.
        for (int layer = 0; generated && textures.containsKey("layer" + layer); layer++) {
            TextureAtlasSprite sprite = sprite(texture(textures, "#layer" + layer));
            float[] box = {0, 0, 7.5F / 16, 1, 1, 8.5F / 16};
            unculled.add(quad(Direction.SOUTH, box, sprite, layer));
            unculled.add(quad(Direction.NORTH, box, sprite, layer));
        }
        // Element rotations are not applied.
        for (JsonElement e : elements == null ? new JsonArray() : elements) {
            JsonObject element = e.getAsJsonObject();
            float[] from = floats(element.getAsJsonArray("from")), to = floats(element.getAsJsonArray("to"));
            float[] box = {from[0] / 16, from[1] / 16, from[2] / 16, to[0] / 16, to[1] / 16, to[2] / 16};
            for (var entry : element.getAsJsonObject("faces").entrySet()) {
                JsonObject face = entry.getValue().getAsJsonObject();
                // Each face spans the whole sprite with tint -1, whatever its "uv", "rotation" or
                // "tintindex" say; the game takes UVs from the face or the element's bounds and
                // the tint from tintindex.
                BakedQuad quad = quad(direction(entry.getKey()), box, sprite(texture(textures, face.get("texture").getAsString())), -1);
                if (face.has("cullface")) culled.computeIfAbsent(direction(face.get("cullface").getAsString()), d -> new ArrayList<>()).add(quad);
                else unculled.add(quad);
            }
        }
        TextureAtlasSprite particle = sprite(texture(textures, textures.containsKey("particle") ? "#particle" : "#layer0"));
        return new Baked(List.copyOf(unculled), culled, particle, new ItemTransforms(display), custom);
    }

    private static JsonObject read(ResourceLocation id) {
        Optional<Resource> resource = manager.getResource(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "models/" + id.getPath() + ".json"));
        if (resource.isEmpty()) return null;
        try (Reader reader = resource.get().openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Follows "#name" references through the textures; an unset one is the missing sprite. */
    private static ResourceLocation texture(Map<String, String> textures, String reference) {
        while (reference != null && reference.startsWith("#")) reference = textures.get(reference.substring(1));
        return reference == null ? MISSING : ResourceLocation.parse(reference);
    }

    /** Animated (with a .png.mcmeta) textures have one frame per square of their width. */
    private static TextureAtlasSprite sprite(ResourceLocation id) {
        return SPRITES.computeIfAbsent(id, key -> {
            int frames = 1;
            String png = "textures/" + key.getPath() + ".png";
            if (manager != null && manager.getResource(ResourceLocation.fromNamespaceAndPath(key.getNamespace(), png + ".mcmeta")).isPresent()) {
                try (InputStream input = manager.getResourceOrThrow(ResourceLocation.fromNamespaceAndPath(key.getNamespace(), png)).open();
                     NativeImage image = NativeImage.read(input)) {
                    // The frame count assumes square frames and ignores what the .mcmeta holds,
                    // such as a frame width or height it sets, which the game honours.
                    frames = Math.max(1, image.getHeight() / image.getWidth());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return new TextureAtlasSprite(new SpriteContents(key, frames));
        });
    }

    private static Direction direction(String name) {
        return Direction.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static float[] floats(JsonArray array) {
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++) values[i] = array.get(i).getAsFloat();
        return values;
    }

    private static Vector3f vector(JsonObject o, String key, float fallback) {
        return o.has(key) ? new Vector3f(floats(o.getAsJsonArray(key))) : new Vector3f(fallback);
    }

    /** The face's corners on box {x0, y0, z0, x1, y1, z1} from outside: top left, bottom left, bottom right, top right. */
    public static float[][] corners(Direction face, float[] box) {
        int[] at = switch (face) {
            case DOWN -> new int[]{0, 1, 5, 0, 1, 2, 3, 1, 2, 3, 1, 5};
            case UP -> new int[]{0, 4, 2, 0, 4, 5, 3, 4, 5, 3, 4, 2};
            case NORTH -> new int[]{3, 4, 2, 3, 1, 2, 0, 1, 2, 0, 4, 2};
            case SOUTH -> new int[]{0, 4, 5, 0, 1, 5, 3, 1, 5, 3, 4, 5};
            case WEST -> new int[]{0, 4, 2, 0, 1, 2, 0, 1, 5, 0, 4, 5};
            case EAST -> new int[]{3, 4, 5, 3, 1, 5, 3, 1, 2, 3, 4, 2};
        };
        float[][] corners = new float[4][3];
        for (int i = 0; i < 12; i++) corners[i / 3][i % 3] = box[at[i]];
        return corners;
    }

    /** A quad over the whole sprite. */
    private static BakedQuad quad(Direction face, float[] box, TextureAtlasSprite sprite, int tint) {
        float[][] corners = corners(face, box);
        int normal = (face.getStepX() * 127 & 255) | (face.getStepY() * 127 & 255) << 8 | (face.getStepZ() * 127 & 255) << 16;
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            int o = i * 8;
            for (int k = 0; k < 3; k++) data[o + k] = Float.floatToRawIntBits(corners[i][k]);
            data[o + 3] = -1;
            data[o + 4] = Float.floatToRawIntBits(sprite.getU(i < 2 ? 0 : 1));
            data[o + 5] = Float.floatToRawIntBits(sprite.getV(i == 1 || i == 2 ? 1 : 0));
            data[o + 7] = normal;
        }
        return new BakedQuad(data, tint, face, sprite, true);
    }

    /** Sends a quad's four vertices through pose: its vertex colours (ABGR) times red, green, blue. */
    public static void putQuad(VertexConsumer out, PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue,
                               int light, int overlay) {
        int[] data = quad.getVertices();
        int stride = data.length / 4;
        Direction face = quad.getDirection();
        for (int i = 0; i < 4; i++) {
            int o = i * stride, color = data[o + 3];
            out.addVertex(pose.pose(), Float.intBitsToFloat(data[o]), Float.intBitsToFloat(data[o + 1]), Float.intBitsToFloat(data[o + 2]))
                    .setColor((int) ((color & 255) * red), (int) ((color >> 8 & 255) * green), (int) ((color >> 16 & 255) * blue), color >>> 24)
                    .setUv(Float.intBitsToFloat(data[o + 4]), Float.intBitsToFloat(data[o + 5]))
                    .setOverlay(overlay).setLight(light)
                    .setNormal(pose, face.getStepX(), face.getStepY(), face.getStepZ());
        }
    }
}
