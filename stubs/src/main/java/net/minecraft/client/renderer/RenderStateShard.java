// Stand-in for Minecraft's net.minecraft.client.renderer.RenderStateShard.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named piece of draw state; with no GPU the setup and clear actions are not run. */
public class RenderStateShard {
    protected static final ShaderStateShard RENDERTYPE_EYES_SHADER = new ShaderStateShard("rendertype_eyes");
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent");
    protected static final TransparencyStateShard ADDITIVE_TRANSPARENCY = new TransparencyStateShard("additive");
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);

    protected final String name;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
    }

    @Override public String toString() { return name; }

    public static class ShaderStateShard extends RenderStateShard {
        /**
         * This takes a shader name, while the game's takes a supplier of the shader program.
         */
        public ShaderStateShard(String shader) { super("shader[" + shader + "]", null, null); }
    }

    public static class TextureStateShard extends RenderStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + (blur ? ",blur" : "") + (mipmap ? ",mipmap" : "") + "]", null, null);
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) { super("transparency[" + name + "]", null, null); }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) { super("cull[" + cull + "]", null, null); }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean color, boolean depth) { super("write_mask[color=" + color + ",depth=" + depth + "]", null, null); }
    }
}
