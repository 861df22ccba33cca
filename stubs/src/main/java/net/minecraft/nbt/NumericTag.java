// Stand-in for Minecraft's net.minecraft.nbt.NumericTag.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();

    /**
     * Converts with Number.intValue(), which cuts toward zero, so a FloatTag of -1.5 gives -1
     * here, where the game's float and double tags floor it to -2.
     */
    default int getAsInt() { return getAsNumber().intValue(); }

    @Override
    default Tag copy() { return this; }
}
