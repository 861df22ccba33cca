/*
 * Gives the pocket menu's chest-style screen a look built from flat color fills instead of a
 * texture. renderBg layers an outer shadow, an edge, ink and panel rectangles, two dividers, an
 * 18-pixel frame behind every slot in the menu, and four corner marks. renderLabels redraws the
 * two titles in matching colors, and slot and label positions come unchanged from ContainerScreen
 * and the menu.
 */
package dev.welremex.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;

public final class PocketDimensionScreen extends ContainerScreen {
    /**
     * ARGB with full alpha, as fill and drawString take; the background and the labels share these
     * colors.
     */
    private static final int INK = 0xFF130C19;
    private static final int PANEL = 0xFF271B31;
    private static final int EDGE = 0xFF685780;
    private static final int LIGHT = 0xFFD2C3EF;

    public PocketDimensionScreen(ChestMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partial, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        // Each fill is inset inside the one before: 2 pixels of shadow outside the image, a
        // 1-pixel edge, 2 pixels of ink, then the panel.
        graphics.fill(x - 2, y - 2, x + imageWidth + 2, y + imageHeight + 2, 0xFF08070E);
        graphics.fill(x, y, x + imageWidth, y + imageHeight, EDGE);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, INK);
        graphics.fill(x + 3, y + 3, x + imageWidth - 3, y + imageHeight - 3, PANEL);
        // One-pixel rules at rows 15 and 137, spanning the panel 5 pixels in from each side.
        graphics.fill(x + 5, y + 15, x + imageWidth - 5, y + 16, EDGE);
        graphics.fill(x + 5, y + 137, x + imageWidth - 5, y + 138, EDGE);

        for (Slot slot : menu.slots) {
            // Slot coordinates mark the item's top-left corner; stepping back one pixel centers an
            // 18-pixel frame on a 16-pixel item.
            int sx = x + slot.x - 1;
            int sy = y + slot.y - 1;
            graphics.fill(sx, sy, sx + 18, sy + 18, EDGE);
            graphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, INK);
            // A lighter strip along the bottom and right edges gives each slot well a raised lower
            // rim.
            graphics.fill(sx + 1, sy + 17, sx + 18, sy + 18, 0xFF3C304E);
            graphics.fill(sx + 17, sy + 1, sx + 18, sy + 17, 0xFF3C304E);
        }

        // Marks 2 by 4 pixels sit at the left and right inner edges, at both the top and the
        // bottom.
        for (int corner : new int[]{x + 2, x + imageWidth - 4}) {
            graphics.fill(corner, y + 2, corner + 2, y + 6, LIGHT);
            graphics.fill(corner, y + imageHeight - 6, corner + 2, y + imageHeight - 2, LIGHT);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The shadow is off to suit the flat style.
        graphics.drawString(font, title, titleLabelX, titleLabelY, LIGHT, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFFB6A2CB, false);
    }
}
