// Stand-in for Minecraft's net.minecraft.server.packs.resources.SimplePreparableReloadListener.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T prepare(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public final void reload(ResourceManager manager) {
        ProfilerFiller profiler = ProfilerFiller.EMPTY;
        // Both steps run at once with no profiling, while Minecraft prepares on a background
        // thread.
        apply(prepare(manager, profiler), manager, profiler);
    }
}
