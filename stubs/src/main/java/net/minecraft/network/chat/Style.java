// Stand-in for Minecraft's net.minecraft.network.chat.Style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Colour (RGB, or null to inherit) and boldness (null to inherit) of a text part. */
public record Style(Integer color, Boolean bold) {
    public static final Style EMPTY = new Style(null, null);

    public Style withColor(int rgb) { return new Style(rgb, bold); }

    public Style withBold(Boolean value) { return new Style(color, value); }

    public Style applyFormat(ChatFormatting format) {
        return format == ChatFormatting.BOLD ? withBold(true) : new Style(format.getColor(), bold);
    }
}
