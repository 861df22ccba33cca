// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable {
    protected int width, height;
    private int x, y;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;
    protected boolean isHovered;
    public boolean active = true, visible = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = isMouseOver(mouseX, mouseY);
        renderWidget(graphics, mouseX, mouseY, partialTick);
        if (isHovered && tooltip != null) graphics.renderTooltip(Minecraft.getInstance().font, tooltip.message(), mouseX, mouseY);
    }
    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    public boolean isMouseOver(double mx, double my) { return visible && mx >= x && my >= y && mx < x + width && my < y + height; }
    public boolean isHoveredOrFocused() { return isHovered || focused; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    /** A left click inside an active, visible widget runs onClick. */
    public boolean mouseClicked(double mx, double my, int button) {
        if (!active || button != 0 || !isMouseOver(mx, my)) return false;
        // No sound is played here, while the game plays the button click sound when a widget is
        // clicked.
        onClick(mx, my);
        return true;
    }
    public void onClick(double mx, double my) {}
    public boolean keyPressed(int key, int scan, int modifiers) { return false; }
    public boolean charTyped(char c, int modifiers) { return false; }
}
