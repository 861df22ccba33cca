// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener.
package net.minecraft.server.packs.resources;

/** Run by the stand-in on each resource (re)load: reload(manager) does the listener's whole work. */
public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
