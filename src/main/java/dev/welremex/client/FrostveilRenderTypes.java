package dev.welremex.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.welremex.WelreMex;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Subclasses RenderType only to reach its protected factory and state shards; it is never
 * instantiated. All three take NEW_ENTITY quads, as FrostveilGeometry writes them.
 */
final class FrostveilRenderTypes extends RenderType {
    /** The ice shell and crystal bodies. */
    static final RenderType ICE = frost("ice", WelreMex.id("textures/effect/frostveil_ice.png"));
    /** Crack lines over the shell. */
    static final RenderType CRACKS = frost("cracks", WelreMex.id("textures/effect/frostveil_cracks.png"));
    /** Plain edge and shard lines, coloured by their vertices. */
    static final RenderType EDGES = frost("edges", ResourceLocation.withDefaultNamespace("textures/misc/white.png"));

    /**
     * Made as EmberFireRenderType.FLAMES: full-bright eyes shader, translucent, unculled and
     * colour-only writes so overlapping layers blend.
     */
    private static RenderType frost(String name, ResourceLocation texture) {
        return create("welremex_frostveil_" + name,
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536,
                false, true,
                CompositeState.builder().setShaderState(RENDERTYPE_EYES_SHADER)
                        .setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        .setCullState(NO_CULL)
                        .setWriteMaskState(COLOR_WRITE)
                        .createCompositeState(false));
    }

    private FrostveilRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int size,
            boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, format, mode, size, crumbling, sort, setup, clear);
    }
}
