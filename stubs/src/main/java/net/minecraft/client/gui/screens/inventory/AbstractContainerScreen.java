// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * No slot click handling is added here, so clicking a slot does nothing, while the game sends a
 * slot click to the server.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176, imageHeight = 166;
    protected int leftPos, topPos;
    protected int titleLabelX = 8, titleLabelY = 6, inventoryLabelX = 8, inventoryLabelY;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        inventoryLabelY = imageHeight - 94;
    }

    public T getMenu() { return menu; }

    @Override protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    /** Background, widgets, then the active slots' items and the labels, relative to the image origin. */
    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            graphics.renderItem(slot.getItem(), slot.x, slot.y);
            graphics.renderItemDecorations(font, slot.getItem(), slot.x, slot.y);
            if (mouseX >= leftPos + slot.x - 1 && mouseX < leftPos + slot.x + 17 && mouseY >= topPos + slot.y - 1 && mouseY < topPos + slot.y + 17) {
                hoveredSlot = slot;
                graphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, 0x80FFFFFF);
            }
        }
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().popPose();
    }

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (hoveredSlot != null && hoveredSlot.hasItem()) graphics.renderTooltip(font, hoveredSlot.getItem(), mouseX, mouseY);
    }

    /**
     * containerTick runs on every tick here, while the game closes the container instead when the
     * player is dead or removed.
     */
    @Override public final void tick() { containerTick(); }
    protected void containerTick() {}

    // Closing the screen closes the menu on the server, as the game's close packet does.
    @Override public void removed() { standin.ClientLaunch.closed(menu); }
    @Override public boolean isPauseScreen() { return false; }
}
