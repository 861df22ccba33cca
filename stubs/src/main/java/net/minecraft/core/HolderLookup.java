// Stand-in for Minecraft's net.minecraft.core.HolderLookup.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Handed to saving and loading; the stand-in's registries are global, so it carries nothing. */
    interface Provider {
    }
}
