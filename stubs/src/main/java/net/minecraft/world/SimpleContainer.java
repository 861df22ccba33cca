// Stand-in for Minecraft's net.minecraft.world.SimpleContainer.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    public List<ItemStack> getItems() { return items; }

    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (!stack.isEmpty() && stack.getCount() > Math.min(getMaxStackSize(), stack.getMaxStackSize()))
            stack.setCount(Math.min(getMaxStackSize(), stack.getMaxStackSize()));
        // This does nothing here, while Minecraft's SimpleContainer notifies its listeners.
        setChanged();
    }

    /** Merges the stack into matching stacks, then into empty slots; returns what did not fit. */
    public ItemStack addItem(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (int pass = 0; pass < 2 && !rest.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !rest.isEmpty(); i++) {
                ItemStack held = items.get(i);
                if (pass == 0 ? held.isEmpty() || !ItemStack.isSameItemSameComponents(held, rest) : !held.isEmpty()) continue;
                int max = Math.min(getMaxStackSize(), rest.getMaxStackSize());
                int moved = Math.min(rest.getCount(), max - held.getCount());
                if (moved <= 0) continue;
                if (pass == 0) held.grow(moved); else items.set(i, rest.copyWithCount(moved));
                rest.shrink(moved);
            }
        }
        if (rest.getCount() != stack.getCount()) setChanged();
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }
}
