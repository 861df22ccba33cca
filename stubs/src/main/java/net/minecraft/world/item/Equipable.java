// Stand-in for Minecraft's net.minecraft.world.item.Equipable.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public interface Equipable {
    EquipmentSlot getEquipmentSlot();

    static Equipable get(ItemStack stack) {
        // Unlike Minecraft, a block item whose block is Equipable gives null here.
        return stack.getItem() instanceof Equipable equipable ? equipable : null;
    }
}
