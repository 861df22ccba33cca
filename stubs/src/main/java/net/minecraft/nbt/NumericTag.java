// Stand-in for Minecraft's net.minecraft.nbt.NumericTag.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();

    default int getAsInt() { return getAsNumber().intValue(); }

    default float getAsFloat() { return getAsNumber().floatValue(); }

    default double getAsDouble() { return getAsNumber().doubleValue(); }

    @Override
    default Tag copy() { return this; }
}
