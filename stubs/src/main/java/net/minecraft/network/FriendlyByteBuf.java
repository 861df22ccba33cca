// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf.
package net.minecraft.network;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/** A first-in first-out queue of written values; reads must follow the order of the writes. */
public class FriendlyByteBuf {
    private final ArrayDeque<Object> values = new ArrayDeque<>();

    private FriendlyByteBuf write(Object value) {
        values.add(value);
        return this;
    }

    @SuppressWarnings("unchecked")
    private <T> T read() {
        if (values.isEmpty()) throw new IndexOutOfBoundsException("Nothing left to read");
        return (T) values.poll();
    }

    public FriendlyByteBuf writeVarInt(int value) { return write(value); }
    public int readVarInt() { return this.<Integer>read(); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { return write(pos.asLong()); }
    public BlockPos readBlockPos() { return BlockPos.of(this.<Long>read()); }

    /** Writes a copy, so later changes to the tag don't reach the reader. */
    public FriendlyByteBuf writeNbt(CompoundTag tag) { return write(tag == null ? null : tag.copy()); }
    public CompoundTag readNbt() { return read(); }
}
