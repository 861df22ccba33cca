// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** A one-line text field: typed characters are appended, backspace removes the last one. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }
    public void setMaxLength(int length) { maxLength = length; if (value.length() > length) setValue(value); }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    @Override public boolean mouseClicked(double mx, double my, int button) {
        boolean inside = active && isMouseOver(mx, my);
        setFocused(inside);
        return inside;
    }
    @Override public boolean charTyped(char c, int modifiers) {
        // Only control characters and DEL are refused here, while the game also refuses the
        // section sign.
        if (!isFocused() || !active || c < ' ' || c == 127) return false;
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }
    @Override public boolean keyPressed(int key, int scan, int modifiers) {
        if (!isFocused() || !active) return false;
        if (key == GLFW.GLFW_KEY_BACKSPACE && !value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return key != GLFW.GLFW_KEY_ESCAPE && key != GLFW.GLFW_KEY_TAB;
    }

    @Override protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        int ty = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) g.drawString(font, hint, getX() + 4, ty, 0xFF707070, false);
        else g.drawString(font, font.plainSubstrByWidth(value + (isFocused() ? "_" : ""), width - 8), getX() + 4, ty, 0xFFE0E0E0, false);
    }
}
