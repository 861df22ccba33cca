// Stand-in for Minecraft's net.minecraft.client.gui.Font.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Text measured and drawn with java.awt's default font, plain, 9 px lines. */
public class Font {
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 9);
    final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awt);

    public int width(String text) { return metrics.stringWidth(text); }
    public int width(Component text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) end++;
        return text.substring(0, end);
    }

    /** Word-wraps at newlines and at spaces so each line fits maxWidth (a too long word is cut). */
    public List<Component> split(Component text, int maxWidth) {
        // Lines are plain literal Components built from getString, so styles are lost; the game's
        // Font.split returns FormattedCharSequence lines that keep the text's style.
        List<Component> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth || line.isEmpty() && word.isEmpty()) { line = joined; continue; }
                if (!line.isEmpty()) lines.add(Component.literal(line));
                while (width(word) > maxWidth && word.length() > 1) {
                    String part = plainSubstrByWidth(word, maxWidth);
                    if (part.isEmpty()) part = word.substring(0, 1);
                    lines.add(Component.literal(part));
                    word = word.substring(part.length());
                }
                line = word;
            }
            lines.add(Component.literal(line));
        }
        return lines;
    }
}
