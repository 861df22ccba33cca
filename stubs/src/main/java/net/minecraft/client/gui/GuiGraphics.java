// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.joml.Vector3f;

/** Paints into an ARGB image: fills, plain text, items as coloured squares; the pose moves and scales them. */
public class GuiGraphics {
    public final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    /**
     * Takes an image size, where the game's GuiGraphics takes the Minecraft instance and a buffer
     * source.
     */
    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
    }

    public PoseStack pose() { return pose; }

    private Vector3f at(float x, float y) { return pose.last().pose().transformPosition(new Vector3f(x, y, 0)); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = at(x1, y1), b = at(x2, y2);
        int l = Math.round(Math.min(a.x, b.x)), t = Math.round(Math.min(a.y, b.y));
        g.setColor(new Color(color, true));
        g.fillRect(l, t, Math.round(Math.max(a.x, b.x)) - l, Math.round(Math.max(a.y, b.y)) - t);
    }

    /**
     * The shadow flag is ignored here, while the game draws a one-pixel drop shadow under the text
     * when it is true.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f p = at(x, y);
        // Like the game, a colour without alpha bits is drawn opaque.
        g.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        g.setFont(font.awt);
        g.drawString(text, Math.round(p.x), Math.round(p.y) + font.metrics.getAscent() - 1);
        return x + font.width(text);
    }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color, true); }

    public void drawWordWrap(Font font, Component text, int x, int y, int width, int color) {
        for (Component line : font.split(text, width)) { drawString(font, line, x, y, color, false); y += font.lineHeight; }
    }

    /** An item is a 16x16 square in a colour taken from its id; nothing for an empty stack. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        int rgb = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().hashCode() & 0xFFFFFF;
        fill(x, y, x + 16, y + 16, 0xFF000000 | rgb);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | (rgb >> 1 & 0x7F7F7F) + 0x404040);
    }

    /** Count, durability bar, then the registered item decorators. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
        if (stack.isDamaged() && stack.getMaxDamage() > 0) {
            int w = Math.round(13f - stack.getDamageValue() * 13f / stack.getMaxDamage());
            fill(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            // This bar is always green and its width comes straight from the damage ratio, whereas
            // the game asks the item's getBarWidth and getBarColor, so its bar turns toward red
            // with damage.
            fill(x + 2, y + 13, x + 2 + w, y + 14, 0xFF40FF40);
        }
        for (IItemDecorator decorator : standin.ClientLaunch.decorators.getOrDefault(stack.getItem(), List.of()))
            decorator.render(this, font, stack, x, y);
    }

    public void renderTooltip(Font font, Component text, int x, int y) { renderTooltip(font, List.of(text), x, y); }
    /** The game's item tooltip: the name, the item's own lines, then NeoForge's ItemTooltipEvent. */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        // This always passes the empty context and the normal flag, while the game passes the
        // level's context and the advanced flag when advanced tooltips are on.
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.Default.NORMAL);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, Minecraft.getInstance().player, lines));
        renderTooltip(font, lines, x, y);
    }

    private void renderTooltip(Font font, List<Component> lines, int x, int y) {
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line));
        // The offset is fixed, whereas the game moves the tooltip to keep it on screen.
        int left = x + 12, top = y - 12, h = lines.size() * 10;
        fill(left - 3, top - 3, left + w + 3, top + h + 1, 0xF0100010);
        fill(left - 2, top - 2, left + w + 2, top + h, 0xFF28007F);
        fill(left - 1, top - 1, left + w + 1, top + h - 1, 0xF0100010);
        for (Component line : lines) { drawString(font, line, left, top, 0xFFFFFFFF, false); top += 10; }
    }

    /** Clips drawing to the box (inside any enclosing scissor) until disableScissor. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle box = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        if (!scissors.isEmpty()) box = box.intersection(scissors.peek());
        scissors.push(box);
        g.setClip(box);
    }

    public void disableScissor() {
        scissors.pop();
        g.setClip(scissors.peek());
    }
}
