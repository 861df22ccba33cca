// Stand-in for NeoForge's net.neoforged.neoforge.event.ItemAttributeModifierEvent.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Collects a stack's attribute modifiers: the item's defaults plus what listeners add. */
public class ItemAttributeModifierEvent extends Event {
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {}

    private final ItemStack stack;
    private final List<Entry> modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, List<Entry> defaults) {
        this.stack = stack;
        this.modifiers = new ArrayList<>(defaults);
    }

    public ItemStack getItemStack() { return stack; }

    public List<Entry> getModifiers() { return modifiers; }

    /**
     * Appends even a repeated modifier and returns nothing, whereas NeoForge's version returns
     * false and skips a duplicate attribute and modifier id.
     */
    public void addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        modifiers.add(new Entry(attribute, modifier, slot));
    }
}
