// Stand-in for Minecraft's net.minecraft.client.renderer.texture.SpriteContents.
package net.minecraft.client.renderer.texture;

import java.util.stream.IntStream;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final int frames;

    public SpriteContents(ResourceLocation name, int frames) {
        this.name = name;
        this.frames = frames;
    }

    public ResourceLocation name() { return name; }
    public IntStream getUniqueFrames() { return IntStream.range(0, frames); }
}
