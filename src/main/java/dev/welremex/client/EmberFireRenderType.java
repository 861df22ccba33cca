/*
 * Defines a translucent, full-bright render type that draws the ember fire effect texture.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.welremex.WelreMex;

import net.minecraft.client.renderer.RenderType;

final class EmberFireRenderType extends RenderType {
    /**
     * The eyes shader with translucent blending, no culling so both sides show, colour-only writes
     * that leave depth untouched, and sorting on upload.
     */
    static final RenderType FLAMES = create("welremex_ember_fire",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536,
            false, true,
            CompositeState.builder().setShaderState(RENDERTYPE_EYES_SHADER)
                    .setTextureState(new TextureStateShard(WelreMex.id("textures/effect/ember_fire.png"), false, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /**
     * Subclassing RenderType gives FLAMES access to the protected create method and state shards.
     */
    private EmberFireRenderType(String name, VertexFormat format, VertexFormat.Mode mode,
                                int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }
}
