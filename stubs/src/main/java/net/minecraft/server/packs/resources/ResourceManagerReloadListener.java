// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManagerReloadListener.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);

    @Override
    default void reload(ResourceManager manager) {
        // Runs at once, unlike Minecraft's asynchronous reload.
        onResourceManagerReload(manager);
    }
}
