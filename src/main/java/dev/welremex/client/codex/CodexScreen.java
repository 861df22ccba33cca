/*
 * Shows an in-game book with a left rail of categories and entries beside a scrollable content
 * pane. init loads the entry index and the saved reading state once, then lays out the book
 * geometry from the window size and adds the toolbar buttons and search box. rebuild turns the
 * selected page into Row records with pixel offsets, and render draws them clipped and scrolled.
 * render also refills the clickable hits list on every frame, so clicks act on whatever was last
 * drawn. navigate, history and toggleBookmark change the reading state and persist it through
 * save.
 */
package dev.welremex.client.codex;

import dev.welremex.CoreData;
import dev.welremex.GemFamilies;
import dev.welremex.WelreMex;
import dev.welremex.codex.CodexIndex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;

import org.lwjgl.glfw.GLFW;
import org.slf4j.LoggerFactory;

public final class CodexScreen extends Screen {
    private static final int GOLD = 0xFFC9B480;
    private static final int TEXT = 0xFFE4EAF0;
    private static final int MUTED = 0xFFA3BACB;
    private static final int BLUE = 0xFF8ED4EC;

    /**
     * index and state stay null until the first init, which loads both.
     */
    private CodexIndex index;
    private CodexState state;
    private String selected;
    private String query = "";
    private boolean bookmarksOnly;
    /**
     * Book and viewport geometry, recomputed by every init from the window size; cx, cy, cw and ch
     * bound the scrollable content area.
     */
    private int left;
    private int top;
    private int bookWidth;
    private int bookHeight;
    private int rail;
    private int cx;
    private int cy;
    private int cw;
    private int ch;
    /**
     * scroll and navScroll are pixel offsets into the content and the rail. totalHeight is
     * recomputed by rebuild, and navHeight by each drawIndex call.
     */
    private int scroll;
    private int navScroll;
    private int totalHeight;
    private int navHeight;
    private EditBox search;
    /**
     * Navigation stacks: navigate caps back at 128 and clears forward, and history moves ids
     * between the two.
     */
    private final List<String> back = new ArrayList<>();
    private final List<String> forward = new ArrayList<>();
    /**
     * rows is rebuilt from the selected page by rebuild; hits is cleared and refilled during each
     * render.
     */
    private final List<Row> rows = new ArrayList<>();
    private final List<Hit> hits = new ArrayList<>();
    private List<CodexRecipes.Card> recipes = List.of();

    /**
     * x is relative to cx. A non-empty stack makes the cell an item slot, and a non-null link
     * makes it clickable.
     */
    private record Cell(int x, int width, Component text, ItemStack stack, String link) {}
    /**
     * y is the offset from the top of the content before scrolling; kind selects the background
     * and layout used by render.
     */
    private record Row(int y, int height, String kind, List<Cell> cells) {}
    /**
     * Screen-space click area, half-open on its right and bottom edges.
     */
    private record Hit(int x, int y, int w, int h, String target, Runnable action) {
        boolean contains(double mx, double my) { return mx>=x && my>=y && mx<x+w && my<y+h; }
    }

    public CodexScreen() { super(Component.translatable("item.welremex.runic_codex")); }
    private static Component tr(String key, Object... args) { return Component.translatable(key, args); }
    public CodexIndex index() { return index; }
    public String selected() { return selected; }
    public int contentHeight() { return totalHeight; }
    public int contentScroll() { return scroll; }
    public List<CodexRecipes.Card> recipes() { return recipes; }
    /**
     * Clamps at zero when the content is shorter than the viewport.
     */
    public void scrollToEnd() { scroll = Math.max(0, totalHeight - ch); }
    /**
     * Needs init to have run, because the search box is created there.
     */
    public void searchFor(String value) { search.setValue(value); setFocused(search); search.setFocused(true); }
    /**
     * Clicks the centre of the first hit with this target, so it only finds links drawn in the
     * last frame. A widget covering that point receives the click first.
     */
    public boolean followVisible(String id) {
        for (var hit : List.copyOf(hits)) if (id.equals(hit.target)) return mouseClicked(hit.x + hit.w / 2.0, hit.y + hit.h / 2.0, 0);
        return false;
    }
    /**
     * Applies both the bookmark filter and the search query, keeping index order.
     */
    public List<String> matchingIds() {
        return index.entries().stream().filter(this::matches).map(CodexIndex.Entry::id).toList();
    }

    @Override protected void init() {
        // init runs again on every resize. Loading only the first time keeps the selection, scroll
        // position and history intact.
        if (index == null) {
            try (var reader = minecraft.getResourceManager().openAsReader(WelreMex.id("codex/entries.json"))) {
                index = CodexIndex.read(reader);
            } catch (IOException ex) { throw new IllegalStateException("Missing Runic Codex content", ex); }
            state = new CodexState(minecraft.gameDirectory.toPath().resolve("config/welremex-codex.json"), index);
            selected = state.last;
            scroll = state.scroll;
        }
        // For a 900x600 window: bookWidth 850, bookHeight 590, left 25, top 5, rail min(170,
        // max(94, 212)) = 170, so cx = 209, cw = 652 and ch = 496.
        bookWidth = Math.min(850, width - 8);
        bookHeight = Math.min(590, height - 8);
        left = (width - bookWidth) / 2;
        top = (height - bookHeight) / 2;
        rail = Math.min(170, Math.max(94, bookWidth / 4));
        cx = left + rail + 14;
        cy = top + 70;
        cw = bookWidth - rail - 28;
        ch = bookHeight - 94;
        // Toolbar buttons sit left to right, each advanced by its width plus four pixels.
        int x = left + 10;
        control(x, top + 26, 24, "codex.ui.back", () -> history(false));
        x += 28;
        control(x, top + 26, 24, "codex.ui.forward", () -> history(true));
        x += 28;
        control(x, top + 26, 30, "codex.ui.home", () -> navigate("contents"));
        x += 34;
        control(x, top + 26, 26, "codex.ui.bookmark", this::toggleBookmark);
        x += 30;
        // The rail contents change when the filter toggles, so its scroll restarts at the top.
        control(x, top + 26, 26, "codex.ui.bookmarks", () -> { bookmarksOnly = !bookmarksOnly; navScroll = 0; });
        x += 30;
        control(left + bookWidth - 32, top + 26, 22, "codex.ui.close", this::onClose);
        search = addRenderableWidget(new EditBox(font, left + 11, top + 49, bookWidth - 22, 16, tr("codex.ui.search")));
        search.setMaxLength(128);
        search.setHint(tr("codex.ui.search"));
        // Widgets are recreated on each init; this restores the text typed before a resize.
        search.setValue(query);
        search.setTooltip(Tooltip.create(tr("codex.ui.search.help")));
        search.setResponder(value -> { query = value; navScroll = 0; });
        // Recipes are refreshed before rebuild, because rebuild reads them to lay out recipe
        // sections.
        refreshRecipes();
        rebuild();
    }

    /**
     * Toolbar button with custom drawing. The bookmark buttons turn gold while their state is on,
     * and hover or focus turns the edge blue.
     */
    private void control(int x, int y, int w, String key, Runnable action) {
        var button = new Button(x, y, w, 18, tr(key), b -> action.run(), supplier -> supplier.get()) {
            @Override public void renderWidget(GuiGraphics g, int mx, int my, float partial) {
                boolean marked = key.equals("codex.ui.bookmarks") && bookmarksOnly || key.equals("codex.ui.bookmark") && bookmarked();
                int edge = isHoveredOrFocused() ? BLUE : marked ? GOLD : 0xFF607C91;
                g.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), edge);
                g.fill(getX() + 1, getY() + 1, getX() + getWidth() - 1, getY() + getHeight() - 1, isHoveredOrFocused() ? 0xFF334F65 : 0xFF20374B);
                g.drawCenteredString(font, getMessage(), getX() + getWidth() / 2, getY() + 5, marked ? GOLD : TEXT);
            }
        };
        button.setTooltip(Tooltip.create(tr(key + ".help")));
        addRenderableWidget(button);
    }

    /**
     * Remembered so that tick can tell when the level's recipe manager has been replaced.
     */
    private RecipeManager recipeSource;
    private void refreshRecipes() { recipeSource = minecraft.level == null ? null : minecraft.level.getRecipeManager(); recipes = CodexRecipes.current(); }
    public void recipesUpdated() { refreshRecipes(); rebuild(); }
    /**
     * Reloads entries in place and drops bookmarks whose entries no longer exist. A selection that
     * vanished falls back to contents. If reading or parsing fails, the old index stays in use and
     * a warning is logged.
     */
    public void resourcesUpdated() {
        try (var reader = minecraft.getResourceManager().openAsReader(WelreMex.id("codex/entries.json"))) {
            index = CodexIndex.read(reader);
            state.bookmarks.removeIf(id -> index.entry(id) == null);
            if (!selected.equals("contents") && index.entry(selected) == null) selected = "contents";
            rebuild();
        } catch (IOException | RuntimeException ex) {
            LoggerFactory.getLogger("RunicCodex").warn("Could not reload Codex entries", ex);
        }
    }
    public void tick() {
        // Compares by identity, so recipes are reloaded only when a different manager instance
        // appears.
        if (minecraft.level != null && recipeSource != minecraft.level.getRecipeManager()) { refreshRecipes(); rebuild(); }
    }

    public void navigate(String id) {
        // Unknown ids are ignored. Navigating to the page already shown changes nothing, not even
        // the scroll position.
        if (!id.equals("contents") && index.entry(id) == null) return;
        if (!id.equals(selected)) {
            if (selected != null) {
                back.add(selected);
                // Drops the oldest entry once more than 128 are kept.
                if (back.size() > 128) back.removeFirst();
            }
            forward.clear();
            selected = id;
            scroll = 0;
            rebuild();
            save();
        }
    }

    /**
     * Pushes the current page onto the opposite stack and pops the target. With back [a, b] and c
     * shown, history(false) shows b and leaves forward as [c].
     */
    public void history(boolean ahead) {
        var from = ahead ? forward : back;
        var to = ahead ? back : forward;
        if (from.isEmpty()) return;
        to.add(selected);
        selected = from.removeLast();
        scroll = 0;
        rebuild();
        save();
    }

    public void toggleBookmark() {
        // The contents page has no entry, so it cannot be bookmarked.
        if (index.entry(selected) == null) return;
        // remove returns true when the id was present, which un-bookmarks it. Otherwise the id is
        // added, but only while fewer than 64 are stored.
        if (!state.bookmarks.remove(selected) && state.bookmarks.size() < 64) state.bookmarks.add(selected);
        save();
    }

    public boolean bookmarked() { return state.bookmarks.contains(selected); }
    /**
     * Persists the current page and scroll offset together.
     */
    private void save() { state.last = selected; state.scroll = scroll; state.save(); }
    /**
     * Saves whenever the screen is removed, so the scroll position is kept across reopenings.
     */
    public void removed() { save(); }
    @Override public boolean isPauseScreen() { return false; }

    /**
     * Builds the searchable text on every call from the translated title, item names, section
     * texts and all nine tier summaries of a tiers section. The result is lowercased with the root
     * locale so matching ignores case.
     */
    private String searchable(CodexIndex.Entry entry) {
        var text = new StringBuilder(tr(entry.title()).getString());
        for (var item : entry.items()) text.append(' ').append(stack(item).getHoverName().getString());
        for (var section : entry.sections()) {
            if (!section.key().isEmpty()) text.append(' ').append(CodexIndex.text(section).getString());
            if (section.type().equals("tiers")) for (var kind : List.of("tools", "weapons", "armor"))
                for (int tier = 1; tier <= 3; tier++) text.append(' ').append(tr("tooltip.welremex.summary." + section.values().getFirst() + "." + kind + "." + tier).getString());
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    private boolean matches(CodexIndex.Entry entry) {
        // A blank query matches every entry; the bookmark filter applies in both cases.
        return (!bookmarksOnly || state.bookmarks.contains(entry.id()))
                && (query.isBlank() || searchable(entry).contains(query.toLowerCase(Locale.ROOT)));
    }

    /**
     * ResourceLocation.parse throws on a malformed id.
     */
    private static ItemStack stack(String id) { return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)).getDefaultInstance(); }
    /**
     * Eleven pixels per wrapped line, counting at least one line, with the wrap width floored at
     * 12.
     */
    private int textHeight(Component text, int w) { return Math.max(1, font.split(text, Math.max(12, w)).size()) * 11; }
    private void text(Component text, String kind) {
        // A text that wraps to three lines takes 3 * 11 + 10 = 43 pixels.
        int h = textHeight(text, cw - 10) + 10;
        rows.add(new Row(totalHeight, h, kind, List.of(new Cell(5, cw - 10, text, ItemStack.EMPTY, null))));
        totalHeight += h;
    }
    private void link(Component text, String id) {
        int h = textHeight(text, cw - 34) + 10;
        rows.add(new Row(totalHeight, h, "link", List.of(new Cell(5, cw - 10, text, ItemStack.EMPTY, id))));
        totalHeight += h;
    }
    private void icons(List<String> items) {
        // With cw = 652, 642 / 24 = 26 icons fit on a row, so 30 items make two 28-pixel rows.
        int n = Math.max(1, (cw - 10) / 24);
        for (int offset = 0; offset < items.size(); offset += n) {
            var cells = new ArrayList<Cell>();
            for (int i = offset; i < Math.min(items.size(), offset + n); i++) {
                String id = items.get(i);
                // Each icon links to the entry that index.entryFor returns for its item id.
                cells.add(new Cell(6 + (i - offset) * 24, 20, Component.empty(), stack(id), index.entryFor(id)));
            }
            rows.add(new Row(totalHeight, 28, "icons", cells));
            totalHeight += 28;
        }
    }

    private void rebuild() {
        rows.clear();
        totalHeight = 0;
        // The contents page lists every category heading, each followed by links to its entries.
        if (selected.equals("contents")) {
            text(tr("codex.contents.intro"), "text");
            for (var category : index.categories()) {
                text(tr(category.title()), "heading");
                for (var entry : index.entries()) if (entry.category().equals(category.id())) link(tr(entry.title()), entry.id());
            }
        } else {
            var entry = index.entry(selected);
            // The selection can go stale after a reload; this falls back to contents and lays that
            // out instead.
            if (entry == null) { selected = "contents"; rebuild(); return; }
            text(tr(entry.title()), "heading");
            icons(entry.items());
            for (var section : entry.sections()) {
                switch (section.type()) {
                    case "text", "heading" -> text(CodexIndex.text(section), section.type());
                    case "icons" -> icons(section.values());
                    case "tiers" -> tiers(section.values().getFirst());
                    case "recipes" -> {
                        // An empty value list shows every recipe. Otherwise a recipe is shown only
                        // if its result item id is listed.
                        for (var recipe : recipes) if (section.values().isEmpty() || section.values().contains(BuiltInRegistries.ITEM.getKey(recipe.result().getItem()).toString())) recipe(recipe);
                    }
                    case "operation" -> { text(CodexIndex.text(section), "heading"); operation(entry.id(), section.values()); text(tr("codex.operation.legend"), "text"); }
                    // Unknown section types fail loudly rather than being skipped.
                    default -> throw new IllegalStateException(section.type());
                }
            }
            if (!entry.links().isEmpty()) {
                text(tr("codex.ui.related"), "heading");
                for (String id : entry.links()) link(tr(index.entry(id).title()), id);
            }
        }
        // Clamps the kept scroll offset to the new content height.
        scroll = Math.max(0, Math.min(scroll, totalHeight - ch));
    }

    private void tiers(String family) {
        for (var kind : List.of("tools", "weapons", "armor")) {
            text(tr("tooltip.welremex." + kind), "heading");
            // Three columns when the pane is at least 330 wide, otherwise one. With cw = 652, each
            // column is (652 - 12) / 3 = 213 wide.
            int columns = cw >= 330 ? 3 : 1, w = (cw - 12) / columns;
            for (int start = 1; start <= 3; start += columns) {
                var cells = new ArrayList<Cell>();
                int h = 0;
                for (int tier = start; tier < start + columns && tier <= 3; tier++) {
                    var body = tr("codex.ui.tier", tier).copy().append("\n").append(tr("tooltip.welremex.summary." + family + "." + kind + "." + tier));
                    // The row takes the height of its tallest cell.
                    h = Math.max(h, textHeight(body, w - 12) + 12);
                    cells.add(new Cell(4 + (tier - start) * w, w - 8, body, ItemStack.EMPTY, null));
                }
                rows.add(new Row(totalHeight, h, "table", cells));
                // The extra four pixels leave a gap below the row that is not painted as part of
                // it.
                totalHeight += h + 4;
            }
        }
    }

    /**
     * Draws a sample crafting step from the first gem family's first rune and a core. Unrecognised
     * entries fall back to plain icons of the section values.
     */
    private void operation(String entry, List<String> fallback) {
        var gem = GemFamilies.ALL.getFirst();
        var rune = gem.runes().getFirst().toStack();
        var core = WelreMex.CORE_1.toStack();
        var bound = CoreData.bind(core, rune);
        var items = switch (entry) {
            case "awakening" -> List.of(gem.gem().toStack(), rune);
            case "workbench" -> List.of(core, rune, bound);
            case "anvil" -> List.of(new ItemStack(Items.DIAMOND_SWORD), bound, CoreData.attach(new ItemStack(Items.DIAMOND_SWORD), bound));
            default -> List.<ItemStack>of();
        };
        if (items.isEmpty()) { icons(fallback); return; }
        var cells = new ArrayList<Cell>();
        for (int i = 0; i < items.size(); i++) {
            // Two items are placed at 8 and 68, with the arrow at 38. Three items are placed at 8,
            // 44 and 106, with the plus at 31 and the arrow at 80.
            int x = i == 0 ? 8 : items.size() == 2 ? 68 : i == 1 ? 44 : 106;
            ItemStack stack = items.get(i);
            cells.add(new Cell(x, 20, Component.empty(), stack, index.entryFor(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString())));
        }
        if (items.size() == 3) cells.add(new Cell(31, 12, tr("codex.ui.plus"), ItemStack.EMPTY, null));
        cells.add(new Cell(items.size() == 2 ? 38 : 80, 20, tr("codex.ui.arrow"), ItemStack.EMPTY, null));
        rows.add(new Row(totalHeight, 30, "diagram", cells));
        totalHeight += 30;
    }

    /**
     * Lays out a heading, a method line, an ingredient grid and the result slot.
     */
    private void recipe(CodexRecipes.Card card) {
        text(card.result().getHoverName(), "heading");
        text(card.method(), "text");
        var cells = new ArrayList<Cell>();
        for (int i = 0; i < card.ingredients().size(); i++) {
            var variants = card.ingredients().get(i).getItems();
            // Ingredients with no variants leave their grid slot empty.
            if (variants.length == 0) continue;
            // The variant is picked from the clock once each time rebuild runs, cycling through
            // the list in 1500 ms steps.
            var item = variants[(int) (Util.getMillis() / 1500 % variants.length)].copy();
            // the cell text carries the grid row's vertical offset, read back when rendering
            cells.add(new Cell(8 + i % card.width() * 20, 20, Component.literal(Integer.toString(i / card.width() * 20)), item,
                    index.entryFor(BuiltInRegistries.ITEM.getKey(item.getItem()).toString())));
        }
        // The result is added last, and render relies on this to place it.
        cells.add(new Cell(104, 20, Component.empty(), card.result(), index.entryFor(BuiltInRegistries.ITEM.getKey(card.result().getItem()).toString())));
        rows.add(new Row(totalHeight, 76, "recipe:" + card.width(), cells));
        // Advances 80 while the row spans 76, leaving a four-pixel gap.
        totalHeight += 80;
    }

    private ItemStack hovered = ItemStack.EMPTY;

    @Override public void render(GuiGraphics g, int mx, int my, float partial) {
        renderBackground(g, mx, my, partial);
        // Hits are rebuilt as each link is drawn, so only visible links stay clickable.
        hits.clear();
        hovered = ItemStack.EMPTY;
        g.fill(left, top, left + bookWidth, top + bookHeight, GOLD);
        g.fill(left + 2, top + 2, left + bookWidth - 2, top + bookHeight - 2, 0xFF101D2B);
        g.fill(left + 5, top + 5, left + bookWidth - 5, top + 23, 0xFF243B51);
        g.renderItem(WelreMex.CODEX.toStack(), left + 10, top + 6);
        g.drawString(font, title, left + 31, top + 10, GOLD, false);
        g.fill(left + rail + 6, cy, left + rail + 7, cy + ch, 0xFF627387);
        drawIndex(g, mx, my);
        g.fill(cx - 3, cy - 1, cx + cw + 3, cy + ch + 1, 0xFF1C2C3B);
        g.enableScissor(cx, cy, cx + cw, cy + ch);
        for (var row : rows) {
            int y = cy + row.y - scroll;
            // Rows wholly outside the viewport are skipped.
            if (y + row.height < cy || y > cy + ch) continue;
            if (row.kind.equals("heading")) g.fill(cx, y, cx + cw, y + row.height - 2, 0xFF293E50);
            if (row.kind.equals("table")) g.fill(cx, y, cx + cw, y + row.height, 0xFF223546);
            if (row.kind.startsWith("recipe")) {
                g.fill(cx + 3, y, cx + cw - 3, y + 70, 0xFF142332);
                g.drawString(font, tr("codex.ui.arrow"), cx + 78, y + 26, GOLD, false);
            }
            int ordinal = 0;
            for (var cell : row.cells) {
                int x = cx + cell.x, yy = y + 5;
                if (!cell.stack.isEmpty()) {
                    // In recipe rows, the last cell is the result, drawn 20 pixels lower; the
                    // other cells use the offset stored in their text.
                    if (row.kind.startsWith("recipe")) yy = ordinal == row.cells.size() - 1 ? yy + 20 : yy + Integer.parseInt(cell.text.getString());
                    g.fill(x - 1, yy - 1, x + 17, yy + 17, 0xFF526578);
                    g.fill(x, yy, x + 16, yy + 16, 0xFF0C1722);
                    g.renderItem(cell.stack, x, yy);
                    g.renderItemDecorations(font, cell.stack, x, yy);
                    // Hover counts only inside the viewport, because the scissor hides anything
                    // drawn outside it.
                    if (my >= cy && my < cy + ch && mx >= x - 1 && mx < x + 18 && my >= yy - 1 && my < yy + 18) hovered = cell.stack;
                    if (cell.link != null) hit(x - 1, yy - 1, 19, 19, cell.link);
                } else {
                    int color = row.kind.equals("heading") ? GOLD : cell.link != null ? BLUE : TEXT;
                    int lineY = yy;
                    for (var line : font.split(cell.text, cell.width)) { g.drawString(font, line, x, lineY, color, false); lineY += 11; }
                    // A text link is clickable across the whole height of its row.
                    if (cell.link != null) hit(x, y, cell.width, row.height, cell.link);
                }
                ordinal++;
            }
        }
        g.disableScissor();
        if (totalHeight > ch) {
            // With ch = 496 and totalHeight = 992, the thumb is 248 tall; at scroll 248 its top
            // sits at cy + 248 * 248 / 496 = cy + 124.
            int h = Math.max(10, ch * ch / totalHeight), y = cy + (ch - h) * scroll / Math.max(1, totalHeight - ch);
            g.fill(cx + cw + 1, y, cx + cw + 3, y + h, GOLD);
        }
        var entryTitle = selected.equals("contents") ? tr("codex.ui.contents") : tr(index.entry(selected).title());
        String footer = font.plainSubstrByWidth(entryTitle.getString(), bookWidth - 98);
        g.drawString(font, footer, left + 11, top + bookHeight - 15, bookmarked() ? GOLD : MUTED, false);
        // Shows the page as a ceiling division by ch, capped at the page count. With ch = 496,
        // totalHeight = 992 and scroll = 248 it shows page 2 of 2.
        g.drawString(font, tr("codex.ui.position", Math.min((scroll + Math.max(1, ch) - 1) / Math.max(1, ch) + 1, Math.max(1, (totalHeight + ch - 1) / Math.max(1, ch))), Math.max(1, (totalHeight + ch - 1) / Math.max(1, ch))),
                left + bookWidth - 76, top + bookHeight - 15, MUTED, false);
        // Widgets are drawn here, after the content, and the item tooltip comes last so it lies on
        // top.
        for (var widget : renderables) widget.render(g, mx, my, partial);
        if (!hovered.isEmpty()) g.renderTooltip(font, hovered, mx, my);
    }

    private void hit(int x, int y, int w, int h, String target) {
        // Clips the area vertically to the viewport and drops it when nothing remains visible.
        int yy = Math.max(cy, y), bottom = Math.min(cy + ch, y + h);
        if (bottom > yy) hits.add(new Hit(x, yy, w, bottom - yy, target, () -> navigate(target)));
    }

    private void drawIndex(GuiGraphics g, int mx, int my) {
        int y = cy - navScroll;
        g.enableScissor(left + 8, cy, left + rail + 2, cy + ch);
        for (var category : index.categories()) {
            // Categories with no entries passing the current filters are left out entirely.
            var entries = index.entries().stream().filter(e -> e.category().equals(category.id())).filter(this::matches).toList();
            if (entries.isEmpty()) continue;
            var categoryText = tr(category.title());
            int headerH = textHeight(categoryText, rail - 15) + 7;
            int lineY = y + 3;
            for (var line : font.split(categoryText, rail - 15)) {
                g.drawString(font, line, left + 10, lineY, GOLD, false);
                lineY += 11;
            }
            y += headerH;
            for (var entry : entries) {
                int h = textHeight(tr(entry.title()), rail - 32) + 8;
                if (entry.id().equals(selected)) g.fill(left + 8, y, left + rail, y + h, 0xFF34536A);
                if (!entry.items().isEmpty()) g.renderItem(stack(entry.items().getFirst()), left + 9, y + 2);
                lineY = y + 4;
                for (var line : font.split(tr(entry.title()), rail - 32)) {
                    g.drawString(font, line, left + 29, lineY, TEXT, false);
                    lineY += 11;
                }
                hit(left + 8, y, rail - 8, h, entry.id());
                y += h;
            }
            y += 8;
        }
        // Full unscrolled height of the rail; zero means no entry matched.
        navHeight = y - cy + navScroll;
        if (navHeight == 0) g.drawWordWrap(font, tr("codex.ui.no_results"), left + 11, cy + 5, rail - 20, MUTED);
        g.disableScissor();
        if (navHeight > ch) {
            int h = Math.max(9, ch * ch / navHeight), yy = cy + (ch - h) * navScroll / Math.max(1, navHeight - ch);
            g.fill(left + rail + 2, yy, left + rail + 4, yy + h, 0xFF848497);
        }
    }

    @Override public boolean mouseClicked(double x, double y, int button) {
        if (super.mouseClicked(x, y, button)) return true;
        // Widgets get the click first. Hits react only to the left button and are iterated as a
        // copy, because an action can change the screen's lists.
        if (button == 0) for (var hit : List.copyOf(hits)) if (hit.contains(x, y)) { hit.action.run(); return true; }
        return false;
    }
    @Override public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Left of the content pane the wheel scrolls the rail by 28 pixels per step, elsewhere the
        // content by 33. Both are clamped to their ranges.
        if (x < cx) navScroll = Math.max(0, Math.min(Math.max(0, navHeight - ch), navScroll - (int) (vertical * 28)));
        else scroll = Math.max(0, Math.min(Math.max(0, totalHeight - ch), scroll - (int) (vertical * 33)));
        return true;
    }
    @Override public boolean keyPressed(int key, int scan, int modifiers) {
        // Escape always closes the screen, even while typing in the search box.
        if (key == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        if (hasControlDown() && key == GLFW.GLFW_KEY_F) { setFocused(search); search.setFocused(true); return true; }
        if (search.isFocused()) {
            // Enter opens the first matching entry, if any, and leaves the search box.
            if (key == GLFW.GLFW_KEY_ENTER) {
                var matches = matchingIds();
                if (!matches.isEmpty()) navigate(matches.getFirst());
                search.setFocused(false);
                return true;
            }
            // While the search box is focused, all other keys go to it, so the shortcuts below do
            // not fire.
            return super.keyPressed(key, scan, modifiers);
        }
        if (hasAltDown() && key == GLFW.GLFW_KEY_LEFT) { history(false); return true; }
        if (hasAltDown() && key == GLFW.GLFW_KEY_RIGHT) { history(true); return true; }
        // Page Down moves one viewport less one 11-pixel line, so a line from the previous view
        // stays visible.
        if (key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_PAGE_DOWN) { scroll = Math.min(Math.max(0, totalHeight - ch), scroll + (key == GLFW.GLFW_KEY_DOWN ? 22 : ch - 11)); return true; }
        if (key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_PAGE_UP) { scroll = Math.max(0, scroll - (key == GLFW.GLFW_KEY_UP ? 22 : ch - 11)); return true; }
        if (key == GLFW.GLFW_KEY_HOME) { scroll = 0; return true; }
        if (key == GLFW.GLFW_KEY_END) { scrollToEnd(); return true; }
        // B toggles the bookmark only while the search box is not focused.
        if (key == GLFW.GLFW_KEY_B) { toggleBookmark(); return true; }
        return super.keyPressed(key, scan, modifiers);
    }
}
