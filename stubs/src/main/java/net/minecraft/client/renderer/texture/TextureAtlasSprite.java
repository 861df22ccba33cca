// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite.
package net.minecraft.client.renderer.texture;

/** The stand-in stitches no atlas: each sprite spans its own texture, u and v 0 to 1. */
public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(SpriteContents contents) {
        this.contents = contents;
    }

    public SpriteContents contents() { return contents; }
    public float getU(float fraction) { return fraction; }
    public float getV(float fraction) { return fraction; }
}
