package dev.welremex.codex;

import java.io.Reader;
import java.util.List;

import com.google.gson.Gson;

import net.minecraft.network.chat.Component;

/**
 * The Runic Codex content read from codex/entries.json: categories, then entries in index order.
 * Titles and section keys are translation keys.
 */
public record CodexIndex(List<Category> categories, List<Entry> entries) {
    public record Category(String id, String title) {}

    /** items, sections and links may be left out of the file. */
    public record Entry(String id, String title, String category, List<String> items,
                        List<Section> sections, List<String> links) {
        public Entry {
            items = items == null ? List.of() : items;
            sections = sections == null ? List.of() : sections;
            links = links == null ? List.of() : links;
        }
    }

    /** key and values may be left out of the file: they read as "" and an empty list. */
    public record Section(String type, String key, List<String> values) {
        public Section {
            key = key == null ? "" : key;
            values = values == null ? List.of() : values;
        }
    }

    public static CodexIndex read(Reader reader) {
        return new Gson().fromJson(reader, CodexIndex.class);
    }

    public Entry entry(String id) {
        return entries.stream().filter(entry -> entry.id().equals(id)).findFirst().orElse(null);
    }

    /** The id of the first entry listing the item id, or null. */
    public String entryFor(String item) {
        return entries.stream().filter(entry -> entry.items().contains(item)).map(Entry::id)
                .findFirst().orElse(null);
    }

    public static Component text(Section section) {
        return Component.translatable(section.key());
    }
}
