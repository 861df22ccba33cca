// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A batch key for buffer sources; the same getter and texture give the same instance. */
public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> MADE = new HashMap<>();
    /**
     * The game's solid type uses the block vertex format, with shader, lightmap and atlas shards,
     * while this one has no shards.
     */
    private static final RenderType SOLID = create("solid", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 4194304,
            true, false, CompositeState.builder().createCompositeState(true));
    private static final RenderType GLINT_DIRECT = create("entity_glint_direct", DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.QUADS, 1536, false, false, CompositeState.builder().setCullState(NO_CULL).createCompositeState(false));
    private CompositeState state;

    // Format, mode and sizes only matter to a GPU upload, which the stand-in does not do.
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
        type.state = state;
        return type;
    }

    public static RenderType solid() { return SOLID; }
    public static RenderType entityGlintDirect() { return GLINT_DIRECT; }
    public static RenderType entityCutout(ResourceLocation texture) { return entity("entity_cutout", texture, null, true); }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return entity("entity_cutout_no_cull", texture, null, false); }
    public static RenderType entityTranslucent(ResourceLocation texture) { return entity("entity_translucent", texture, TRANSLUCENT_TRANSPARENCY, false); }
    /**
     * This differs from entityTranslucent only by name, while the game's emissive type also writes
     * colour without depth.
     */
    public static RenderType entityTranslucentEmissive(ResourceLocation texture) { return entity("entity_translucent_emissive", texture, TRANSLUCENT_TRANSPARENCY, false); }

    private static RenderType entity(String name, ResourceLocation texture, TransparencyStateShard transparency, boolean cull) {
        return MADE.computeIfAbsent(name + "[" + texture + "]", key -> {
            // No shader, lightmap or overlay shards are added here, while the game gives each
            // entity type its own shader and those shards.
            CompositeState.CompositeStateBuilder builder = CompositeState.builder().setTextureState(new TextureStateShard(texture, false, false));
            if (transparency != null) builder.setTransparencyState(transparency);
            if (!cull) builder.setCullState(NO_CULL);
            return create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, transparency != null,
                    builder.createCompositeState(true));
        });
    }

    @Override public String toString() { return state == null ? name : name + state; }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static CompositeStateBuilder builder() { return new CompositeStateBuilder(); }

        @Override public String toString() { return shards.toString(); }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard shard) { return add(shard); }
            public CompositeStateBuilder setTextureState(TextureStateShard shard) { return add(shard); }
            public CompositeStateBuilder setTransparencyState(TransparencyStateShard shard) { return add(shard); }
            public CompositeStateBuilder setCullState(CullStateShard shard) { return add(shard); }
            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard shard) { return add(shard); }

            /**
             * The outline flag is ignored here, while in the game it decides whether the type has
             * an outline version.
             */
            public CompositeState createCompositeState(boolean outline) { return new CompositeState(List.copyOf(shards)); }
        }
    }
}
