/*
 * Builds one accent render type by subclassing RenderType to reach its protected factory and state
 * shards: quads in the entity vertex format, sorted on upload, drawn with the eyes shader over the
 * hologram texture, translucent blending, no face culling and colour-only writes, so depth is not
 * written.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

final class VoidstoneRenderTypes extends RenderType {
    static final RenderType ACCENTS = create("welremex_voidstone_accents",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true,
            CompositeState.builder()
                    .setShaderState(RENDERTYPE_EYES_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(VoidstoneSlamRenderer.TEXTURE, false, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /**
     * Never called; it exists only because the subclass must declare a constructor for the parent.
     */
    private VoidstoneRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int size,
            boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, format, mode, size, crumbling, sort, setup, clear);
    }
}
