package dev.welremex.client.codex;

import dev.welremex.codex.CodexIndex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import org.slf4j.LoggerFactory;

/** The codex's open page, its scroll and the bookmarks, kept in a JSON file. */
public final class CodexState {
    private record Saved(String last, int scroll, List<String> bookmarks) {}

    private final Path file;
    public String last = "contents";
    public int scroll;
    /** Entry ids in the order they were bookmarked. */
    public final List<String> bookmarks = new ArrayList<>();

    public CodexState(Path file, CodexIndex index) {
        this.file = file;
        if (!Files.exists(file)) return;
        try (var reader = Files.newBufferedReader(file)) {
            // Everything is read before any field changes, so a broken file leaves a fresh state.
            Saved saved = new Gson().fromJson(reader, Saved.class);
            if (saved.last() != null) last = saved.last();
            scroll = saved.scroll();
            // Ids the index no longer knows are dropped.
            if (saved.bookmarks() != null) saved.bookmarks().stream()
                    .filter(id -> index.entry(id) != null).forEach(bookmarks::add);
        } catch (IOException | RuntimeException ex) {
            LoggerFactory.getLogger("RunicCodex").warn("Could not read {}; starting fresh", file, ex);
        }
    }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new Gson().toJson(new Saved(last, scroll, bookmarks)));
        } catch (IOException ex) {
            LoggerFactory.getLogger("RunicCodex").warn("Could not save {}", file, ex);
        }
    }
}
