// Stand-in for Minecraft's net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.BiConsumer;

public interface Component {
    /** The whole text: this part's own text (translated when it is a key) followed by the siblings. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    /** Each piece of text with its effective style, in order. */
    void visit(BiConsumer<Style, String> output, Style parent);

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
