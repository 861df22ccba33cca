/*
 * Exercises the codex screen through the shared client object: each test points the game directory
 * at a fresh temporary folder, fixes the GUI size and level, then opens the screen by using the
 * codex item from a new player's main hand. Input arrives as clicks at fixed layout coordinates,
 * typed characters and key presses sent through ClientLaunch. Saved state is checked as the exact
 * JSON text of the codex file after Escape closes the screen. One test swaps the resource manager
 * by reflection and restores it in a finally block, so later tests reload the normal assets.
 */
package dev.welremex.client.codex;

import static org.junit.jupiter.api.Assertions.*;

import dev.welremex.TestKit;
import dev.welremex.WelreMex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.ClientLaunch;
import standin.Data;

class CodexTest extends TestKit {
    /**
     * One instance shared by all tests, so the fields it keeps must be reset before each test.
     */
    static final Minecraft MC = Minecraft.getInstance();
    @TempDir Path dir;

    /**
     * A fresh temporary game directory keeps one test's codex file from leaking into the next, and
     * the 480x270 size is what the click coordinates below assume.
     */
    @BeforeEach void client() {
        MC.gameDirectory = dir.toFile();
        MC.guiWidth = 480;
        MC.guiHeight = 270;
        MC.level = new ClientLevel();
    }

    /**
     * Returns whatever screen the item use left open; the cast throws if it is some other screen
     * type.
     */
    static CodexScreen open() {
        var level = new ClientLevel();
        Player player = new Player(level, "p") {};
        player.setItemInHand(InteractionHand.MAIN_HAND, WelreMex.CODEX.toStack());
        player.getItemInHand(InteractionHand.MAIN_HAND).getItem().use(level, player, InteractionHand.MAIN_HAND);
        ClientLaunch.render(0, 0);
        return (CodexScreen) MC.screen;
    }

    /**
     * Height of a wrapped text block: lines of at most 316 px, 11 px each, plus 10; a two-line
     * text gives 2 * 11 + 10 = 32.
     */
    static int h(String key) { return MC.font.split(Component.translatable(key), 316).size() * 11 + 10; }

    static void key(int key) { ClientLaunch.key(key, 0); }

    Path file() { return dir.resolve("config/welremex-codex.json"); }

    // J13: the item opens the codex on contents; a link (layout at 480x270: cx 136, cy 74, cw 326), back, search, a bookmark kept over reopening.
    @Test void codexFromItemUse() {
        var screen = open();
        assertEquals("contents", screen.selected());
        // x 146 is 10 px inside cx 136 and y starts 2 px below cy 74; adding the intro and first
        // category heights lands on that category's first link.
        screen.mouseClicked(146, 76 + h("codex.contents.intro") + h(screen.index().categories().getFirst().title()), 0);
        assertEquals(screen.index().entries().getFirst().id(), screen.selected());
        screen.mouseClicked(15, 31, 0);
        assertEquals("contents", screen.selected());
        screen.mouseClicked(20, 55, 0);
        // The click at (20, 55) focuses search, so these characters go into its query, which must
        // match exactly one entry.
        for (char c : "Emberstone Rune".toCharArray()) screen.charTyped(c, 0);
        assertEquals(List.of("emberstone"), screen.matchingIds());
        key(GLFW.GLFW_KEY_ENTER);
        key(GLFW.GLFW_KEY_B);
        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(MC.screen);
        screen = open();
        assertEquals("emberstone", screen.selected());
        assertTrue(screen.bookmarked());
    }

    // Unknown ids in the state file, and bookmarking the contents page, are ignored.
    @Test void unknownIdsIgnored() throws Exception {
        Files.createDirectories(file().getParent());
        // Trace for the expected output: "nope" is dropped, B on contents does nothing, and B on
        // emberstone removes the bookmark the file already gave it, leaving an empty list; scroll
        // is written as 0 although the file held 3.
        Files.writeString(file(), "{\"last\":\"nope\",\"scroll\":3,\"bookmarks\":[\"nope\",\"emberstone\"]}");
        var screen = open();
        assertEquals("contents", screen.selected());
        key(GLFW.GLFW_KEY_B);
        screen.navigate("emberstone");
        key(GLFW.GLFW_KEY_B);
        key(GLFW.GLFW_KEY_ESCAPE);
        assertEquals("{\"last\":\"emberstone\",\"scroll\":0,\"bookmarks\":[]}", Files.readString(file()));
    }

    // A broken state file still opens the codex on contents.
    @Test void brokenStateFile() throws Exception {
        Files.createDirectories(file().getParent());
        // Truncated JSON that cannot be parsed.
        Files.writeString(file(), "{\"last\":");
        assertEquals("contents", open().selected());
    }

    // A resource reload without an entry drops its bookmark and leaves its page for contents.
    @Test void reloadDropsRemovedEntries() throws Exception {
        var screen = open();
        for (var id : List.of("emberstone", "frostveil")) { screen.navigate(id); key(GLFW.GLFW_KEY_B); }
        // Gson's asList is a live view of the array, so removeIf edits json itself.
        var json = JsonParser.parseReader(Data.ASSETS.openAsReader(WelreMex.id("codex/entries.json"))).getAsJsonObject();
        json.getAsJsonArray("entries").asList().removeIf(e -> e.getAsJsonObject().get("id").getAsString().equals("frostveil"));
        // The client keeps its resource manager in a private field with only a getter.
        var field = Minecraft.class.getDeclaredField("resourceManager");
        field.setAccessible(true);
        field.set(MC, with("codex/entries.json", json.toString()));
        try {
            ClientLaunch.reload();
            // tick runs tasks queued with execute before the screen tick, so work the reload
            // queued takes effect before Escape writes the file.
            MC.tick();
            key(GLFW.GLFW_KEY_ESCAPE);
        } finally {
            field.set(MC, Data.ASSETS);
            ClientLaunch.reload();
        }
        // The screen was on frostveil, the last entry visited, so losing that entry leaves
        // "contents" as the last page, and only emberstone's bookmark survives.
        assertEquals("{\"last\":\"contents\",\"scroll\":0,\"bookmarks\":[\"emberstone\"]}", Files.readString(file()));
    }

    // Core recipe cards from the client level, and the recipe update event refreshing the open codex.
    @Test void recipeCards() {
        // Each card reads as result, first and second ingredient, then xN with N the ingredient
        // count minus one; "x4" means five ingredients.
        assertEquals(List.of("armor_runic_core runic_core_tier_1 runic_steel_nugget x4",
                "runic_core_tier_2 runic_core_tier_1 runic_steel_ingot x4",
                "runic_core_tier_3 runic_core_tier_2 runic_steel_ingot x4"), CodexRecipes.current().stream()
                .map(c -> id(c.result().getItem()) + " " + id(c.ingredients().get(0).getItems()[0].getItem()) + " "
                        + id(c.ingredients().get(1).getItems()[0].getItem()) + " x" + (c.ingredients().size() - 1)).toList());
        // The page is laid out while there is no level; after a new level and the update event it
        // must be taller.
        MC.level = null;
        var screen = open();
        screen.navigate("cores");
        int before = screen.contentHeight();
        MC.level = new ClientLevel();
        post(new RecipesUpdatedEvent(MC.level.getRecipeManager()));
        assertTrue(screen.contentHeight() > before);
    }

    /**
     * Registry path only; the namespace is dropped.
     */
    static String id(Item item) { return BuiltInRegistries.ITEM.getKey(item).getPath(); }
}
