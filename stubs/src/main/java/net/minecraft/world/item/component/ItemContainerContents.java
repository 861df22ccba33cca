// Stand-in for Minecraft's net.minecraft.world.item.component.ItemContainerContents.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** An unchangeable list of stacks kept as a data component. */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /**
     * Stores a bare list, while the game's codec keeps each stack's slot and caps the list at 256.
     */
    public static final Codec<ItemContainerContents> CODEC =
            ItemStack.CODEC.listOf().xmap(ItemContainerContents::fromItems, contents -> contents.items);
    /**
     * Writes the list inside an NBT tag; the game writes each stack to the buffer itself.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC = StreamCodec.of(
            (buffer, contents) -> {
                CompoundTag tag = new CompoundTag();
                tag.put("items", CODEC.encodeStart(contents).getOrThrow());
                buffer.writeNbt(tag);
            },
            buffer -> CODEC.parse(buffer.readNbt().get("items")).getOrThrow());

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    /** Copies the stacks, leaving out empty ones at the end. */
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int last = items.size() - 1;
        while (last >= 0 && items.get(last).isEmpty()) last--;
        if (last < 0) return EMPTY;
        List<ItemStack> copies = new ArrayList<>();
        for (int i = 0; i <= last; i++) copies.add(items.get(i).copy());
        return new ItemContainerContents(List.copyOf(copies));
    }

    public int getSlots() { return items.size(); }
    public ItemStack copyOne() { return items.isEmpty() ? ItemStack.EMPTY : items.getFirst().copy(); }
    public Stream<ItemStack> stream() { return items.stream().map(ItemStack::copy); }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemContainerContents contents) || contents.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), contents.items.get(i))) return false;
        return true;
    }

    @Override public int hashCode() { return items.size(); }
}
