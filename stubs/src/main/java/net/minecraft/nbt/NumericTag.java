// Stand-in for Minecraft's net.minecraft.nbt.NumericTag.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();

    default int getAsInt() { return getAsNumber().intValue(); }

    default long getAsLong() { return getAsNumber().longValue(); }

    default float getAsFloat() { return getAsNumber().floatValue(); }

    default double getAsDouble() { return getAsNumber().doubleValue(); }

    default byte getAsByte() { return getAsNumber().byteValue(); }

    @Override
    default Tag copy() { return this; }
}
