// The stand-in's own loader of the data/ and assets/ files in the classpath's directories.
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;

public final class Data {
    private static final ClassLoader LOADER = Data.class.getClassLoader();
    private static final Map<String, Map<String, URL>> FILES = new HashMap<>();
    private static final Map<String, Set<ResourceLocation>> TAGS = new HashMap<>();
    private static Map<String, String> lang;

    /** The resource manager over assets/: id ns:path is the file assets/ns/path. */
    public static final ResourceManager ASSETS = new ResourceManager() {
        @Override
        public Optional<Resource> getResource(ResourceLocation id) {
            // Only the first classpath root holding a path is seen, where the game's resource
            // manager layers packs and lets later ones override earlier ones.
            return Optional.ofNullable(files("assets").get("assets/" + id.getNamespace() + "/" + id.getPath())).map(Resource::new);
        }

        @Override
        public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
            Map<ResourceLocation, Resource> found = new TreeMap<>();
            files("assets").forEach((file, url) -> {
                String[] parts = file.split("/", 3);
                if (parts.length == 3 && parts[2].startsWith(path + "/")) {
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[2]);
                    if (filter.test(id)) found.put(id, new Resource(url));
                }
            });
            return found;
        }
    };

    /** Every data/<ns>/<folder>/**.json, by id ns:<path below folder without .json>. */
    public static Map<ResourceLocation, JsonElement> json(String folder) {
        Map<ResourceLocation, JsonElement> found = new TreeMap<>();
        String prefix = folder + "/";
        files("data").forEach((file, url) -> {
            String[] parts = file.split("/", 3);
            if (parts.length == 3 && parts[2].startsWith(prefix) && file.endsWith(".json")) {
                found.put(ResourceLocation.fromNamespaceAndPath(parts[1],
                        parts[2].substring(prefix.length(), parts[2].length() - 5)), read(url));
            }
        });
        return found;
    }

    /** Whether id is listed (directly or through #tag references) in every tag file of that name. */
    public static boolean inTag(TagKey<?> tag, ResourceLocation id) {
        // Every tag file of this name is merged and its replace flag ignored, unlike the game,
        // where replace set to true drops earlier entries; optional entries are kept even if the
        // id does not exist.
        return members(tag.registry().location().getPath(), tag.location()).contains(id);
    }

    private static synchronized Set<ResourceLocation> members(String registry, ResourceLocation tag) {
        String path = "data/" + tag.getNamespace() + "/tags/" + registry + "/" + tag.getPath() + ".json";
        Set<ResourceLocation> members = TAGS.get(path);
        if (members != null) return members;
        members = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(LOADER.getResources(path))) {
                for (JsonElement value : read(url).getAsJsonObject().getAsJsonArray("values")) {
                    String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                    if (entry.startsWith("#")) members.addAll(members(registry, ResourceLocation.parse(entry.substring(1))));
                    else members.add(ResourceLocation.parse(entry));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TAGS.put(path, members);
        return members;
    }

    /** The English text of a translation key from assets/<ns>/lang/en_us.json, or null. */
    public static synchronized String translate(String key) {
        if (lang == null) {
            lang = new HashMap<>();
            files("assets").forEach((file, url) -> {
                if (file.endsWith("/lang/en_us.json")) {
                    // The first en_us file in path order wins for each key, where the game lets
                    // later resource packs override earlier ones.
                    read(url).getAsJsonObject().entrySet().forEach(e -> lang.putIfAbsent(e.getKey(), e.getValue().getAsString()));
                }
            });
        }
        return lang.get(key);
    }

    /** Every file below root (e.g. "assets", "dev/welremex") on the classpath, by its path; the first root wins. */
    public static synchronized Map<String, URL> files(String root) {
        Map<String, URL> found = FILES.get(root);
        if (found != null) return found;
        found = new TreeMap<>();
        try {
            for (URL url : Collections.list(LOADER.getResources(root))) {
                Path dir = Path.of(url.toURI());
                try (Stream<Path> walk = Files.walk(dir)) {
                    for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                        found.putIfAbsent(root + "/" + dir.relativize(file).toString().replace('\\', '/'), file.toUri().toURL());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        FILES.put(root, found);
        return found;
    }

    private static JsonElement read(URL url) {
        try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
