// Stand-in for Minecraft's net.minecraft.world.item.ElytraItem.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ElytraItem extends Item implements Equipable {
    public ElytraItem(Properties properties) {
        super(properties);
    }

    @Override public EquipmentSlot getEquipmentSlot() { return EquipmentSlot.CHEST; }
}
