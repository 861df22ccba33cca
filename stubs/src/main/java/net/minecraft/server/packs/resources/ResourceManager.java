// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** Files by id (assets/<ns>/<path>); the stand-in's is standin.Data.ASSETS. */
public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);

    /** Files under assets/<ns>/<path>/ whose id (ns:path/...) passes filter. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    default Resource getResourceOrThrow(ResourceLocation id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    default BufferedReader openAsReader(ResourceLocation id) throws IOException {
        return getResourceOrThrow(id).openAsReader();
    }
}
