// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    protected final List<Renderable> renderables = new ArrayList<>();
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.title = title; }

    /** Called by Minecraft.setScreen (and on a resize): widgets are rebuilt by init(). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }
    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }
    protected void clearWidgets() { renderables.clear(); children.clear(); focused = null; }

    public void setFocused(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
    }
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This is one flat fill, while the game draws a gradient and blur over a world, or a
        // panorama when there is none.
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public boolean mouseClicked(double x, double y, int button) {
        for (AbstractWidget child : List.copyOf(children)) {
            if (child.mouseClicked(x, y, button)) { setFocused(child); return true; }
        }
        return false;
    }
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) { return false; }
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Escape always closes here, while the game first asks shouldCloseOnEsc and also moves
        // focus with Tab and the arrow keys.
        if (key == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return focused != null && focused.keyPressed(key, scan, modifiers);
    }
    public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }

    public void tick() {}
    public void onClose() { minecraft.setScreen(null); }
    public void removed() {}
    public boolean isPauseScreen() { return true; }

    // Modifier keys held with the last key the host sent (standin.ClientLaunch.key).
    public static boolean hasControlDown() { return (standin.ClientLaunch.modifiers & GLFW.GLFW_MOD_CONTROL) != 0; }
    public static boolean hasAltDown() { return (standin.ClientLaunch.modifiers & GLFW.GLFW_MOD_ALT) != 0; }
}
