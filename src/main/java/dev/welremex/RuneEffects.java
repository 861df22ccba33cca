/*
 * Handles two events for runes bound into cores. attributes adds an attribute modifier for each
 * bound rune whose active slots include the slot the equipment is used in. tooltip describes rune,
 * gem and core items, then lists every socket of a core. description builds coloured, word-wrapped
 * lines for one of three categories, and buffCategories chooses which categories apply to a piece
 * of equipment. boundRuneDescription picks where a socketed rune's text comes from.
 */
package dev.welremex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class RuneEffects {
    /**
     * Colours each line by category and throws on any other category; label true starts with a
     * bold category heading, false indents by two spaces.
     */
    private static void description(List<Component> tooltip, String category, Component buff, boolean label) {
        int color = switch (category) {
            case "tools" -> 0xaaffaa;
            case "weapons" -> 0xffaa33;
            case "armor" -> 0x99ddff;
            default -> throw new IllegalArgumentException("Unknown upgrade category: " + category);
        };
        MutableComponent line = Component.empty().withStyle(style -> style.withColor(color).withBold(false));
        if (label) {
            line.append(Component.translatable("tooltip.welremex." + category).append(":").withStyle(ChatFormatting.BOLD));
        } else {
            line.append("  ");
        }

        // Wrap the buff text into lines of at most 74 characters.
        int length = line.getString().length();
        // Splitting on whitespace can give an empty first token when the text starts with a space,
        // and that token is skipped.
        for (String word : buff.getString().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            // Starts a new line when the word plus its space would pass 74 characters. Example: at
            // length 70, a 5-letter word gives 76, so it wraps. A single word longer than the
            // limit still stays on one line.
            if (length + word.length() + 1 > 74 && length > 0) {
                tooltip.add(line);
                line = Component.literal(label ? "" : "  ")
                        .withStyle(style -> style.withColor(color).withBold(false));
                length = label ? 0 : 2;
            }
            // A space goes before a word only when the line already has text beyond its indent.
            String part = (length > (label ? 0 : 2) ? " " : "") + word;
            line.append(Component.literal(part));
            length += part.length();
        }
        tooltip.add(line);
    }

    /**
     * Armor cores list only armor; when the equipment is the core itself both tools and weapons
     * are listed; otherwise the list can be empty, which prints nothing.
     */
    private static List<String> buffCategories(ItemStack equipment, ItemStack core) {
        if (CoreData.armor(core)) {
            return List.of("armor");
        }
        if (equipment == core) {
            return List.of("tools", "weapons");
        }
        // Only list the categories the equipment actually belongs to.
        ArrayList<String> categories = new ArrayList<>();
        if (RuneLoadout.tool(equipment)) {
            categories.add("tools");
        }
        if (RuneLoadout.weapon(equipment)) {
            categories.add("weapons");
        }
        return categories;
    }

    /**
     * Checks in order: legendary family, approved type with tier, attribute bonus, and otherwise
     * the reserved text; items that are not runes add nothing.
     */
    private static void boundRuneDescription(List<Component> tooltip, ItemStack equipment, ItemStack core,
                                             ItemStack stack) {
        RuneDefinitions.Rune rune = RuneDefinitions.rune(stack);
        if (rune == null) {
            return;
        }
        if (LegendaryRunes.FAMILIES.contains(rune.type())) {
            for (String category : buffCategories(equipment, core)) {
                description(tooltip, category, Component.translatable(
                        "tooltip.welremex.legendary." + rune.type() + "." + category), false);
            }
        } else if (RuneLoadout.APPROVED.contains(rune.type())) {
            for (String category : buffCategories(equipment, core)) {
                description(tooltip, category, Component.translatable(
                        "tooltip.welremex.summary." + rune.type() + "." + category + "." + rune.tier()), false);
            }
        } else if (rune.attribute() != null) {
            for (String category : buffCategories(equipment, core)) {
                // Example: amount 2.0 gives "+2.0 " followed by the translated attribute name.
                description(tooltip, category, Component.literal("+" + rune.amount() + " ")
                        .append(Component.translatable(rune.attribute().value().getDescriptionId())), false);
            }
        } else {
            tooltip.add(Component.translatable("tooltip.welremex.reserved_ability").withStyle(ChatFormatting.GRAY));
        }
    }

    public static void attributes(ItemAttributeModifierEvent event) {
        ItemStack equipment = event.getItemStack();
        ItemStack core = CoreData.installed(equipment);
        if (!CoreData.usable(core) || !CoreData.compatible(equipment, core)) {
            return;
        }
        // Armor cores apply in the equipment's own slot, falling back to Equipable; other cores
        // always apply in the main hand.
        EquipmentSlot slot = CoreData.armor(core) ? equipment.getEquipmentSlot() : EquipmentSlot.MAINHAND;
        if (slot == null && CoreData.armor(core)) {
            Equipable equipable = Equipable.get(equipment);
            if (equipable != null) {
                slot = equipable.getEquipmentSlot();
            }
        }
        // An armor core in a non-armor slot adds no modifiers.
        if (slot == null || (CoreData.armor(core) && slot.getType() != EquipmentSlot.Type.HUMANOID_ARMOR)) {
            return;
        }
        List<ItemStack> runes = CoreData.runes(core);
        for (int i = 0; i < runes.size(); i++) {
            RuneDefinitions.Rune rune = RuneDefinitions.rune(runes.get(i));
            if (rune != null && rune.attribute() != null && rune.activeSlots().contains(slot)) {
                // The id holds the slot name and socket index, such as rune/mainhand/1, so
                // identical runes in different sockets get distinct ids and each one applies.
                event.addModifier(rune.attribute(), new AttributeModifier(
                        WelreMex.id("rune/" + slot.getName() + "/" + i), rune.amount(),
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.bySlot(slot));
            }
        }
    }

    /**
     * First adds one header chosen by the first matching case (legendary gem, legendary rune,
     * approved rune, rune without an attribute, any other rune or gem), then a section for the
     * core.
     */
    public static void tooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        RuneDefinitions.Rune runeDefinition = RuneDefinitions.rune(stack);
        RuneDefinitions.Gem gemDefinition = RuneDefinitions.gem(stack);
        if (LegendaryAltar.legendaryGem(stack)) {
            event.getToolTip().add(Component.translatable("tooltip.welremex.legendary.altar_required")
                    .withStyle(ChatFormatting.GOLD));
        } else if (runeDefinition != null && LegendaryRunes.FAMILIES.contains(runeDefinition.type())) {
            event.getToolTip().add(Component.literal("Legendary Rune").withStyle(ChatFormatting.GOLD));
            for (String category : List.of("tools", "weapons", "armor")) {
                description(event.getToolTip(), category,
                        Component.translatable("tooltip.welremex.legendary." + runeDefinition.type() + "." + category),
                        true);
            }
            event.getToolTip().add(Component.translatable("tooltip.welremex.legendary.unique")
                    .withStyle(ChatFormatting.GOLD));
        } else if (runeDefinition != null && RuneLoadout.APPROVED.contains(runeDefinition.type())) {
            event.getToolTip().add(Component.literal("Tier " + runeDefinition.tier()));
            for (String category : List.of("tools", "weapons", "armor")) {
                description(event.getToolTip(), category, Component.translatable(
                        "tooltip.welremex.rune." + runeDefinition.type() + "." + category + "."
                                + runeDefinition.tier()), true);
            }
        } else if (runeDefinition != null && runeDefinition.attribute() == null) {
            if (runeDefinition.kind() == RuneDefinitions.Kind.STAT) {
                event.getToolTip().add(Component.literal("Tier " + runeDefinition.tier()));
            }
            event.getToolTip().add(Component.literal("Special ability reserved for a future update"));
        } else if (runeDefinition != null || gemDefinition != null) {
            // Runes without a gem, and items whose description id contains dev_, get the
            // development notice.
            event.getToolTip().add(Component.literal(
                    gemDefinition == null || stack.getDescriptionId().contains("dev_")
                            ? "DEVELOPMENT EXAMPLE \u2014 roster and balance undecided"
                            : "Awaken at the Awakening Workbench"));
        }

        // The stack itself is the core when it has capacity; otherwise its installed core is used.
        ItemStack core = CoreData.capacity(stack) > 0 ? stack : CoreData.installed(stack);
        if (CoreData.capacity(core) > 0) {
            List<ItemStack> runes = CoreData.runes(core);
            if (runes.stream().anyMatch(LegendaryRunes::legendary)) {
                event.getToolTip().add(Component.translatable("tooltip.welremex.legendary.unique")
                        .withStyle(ChatFormatting.GOLD));
            }
            event.getToolTip().add(Component.literal((core == stack ? "Core" : "Installed core")
                    + ": " + runes.size() + "/" + CoreData.capacity(core) + " permanently bound"));
            // Runs over the full capacity, so sockets after the last bound rune are shown as
            // empty.
            for (int i = 0; i < CoreData.capacity(core); i++) {
                if (i < runes.size()) {
                    event.getToolTip().add(Component.literal("Socket " + (i + 1) + ": ")
                            .append(runes.get(i).getHoverName()));
                    // When the stack is itself the core, buffCategories sees equipment equal to
                    // core and lists tools and weapons.
                    boundRuneDescription(event.getToolTip(), stack, core, runes.get(i));
                } else {
                    event.getToolTip().add(Component.literal("Socket " + (i + 1) + ": Empty"));
                }
            }
        }
    }
}
