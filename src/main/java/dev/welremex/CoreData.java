/*
 * Static rules for cores: how many runes each core holds, which cores count as valid, and
 * operations that bind runes, upgrade or convert a core, and install it in or take it out of
 * equipment. Bound runes live in the core's RUNES container component, and an installed core lives
 * in the equipment's INSTALLED component. Each operation checks valid or usable first and builds
 * its result on a copy, with ItemStack.EMPTY or null meaning the request was refused.
 */
package dev.welremex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class CoreData {
    public static final TagKey<Item> REGULAR_EQUIPMENT = TagKey.create(Registries.ITEM,
            WelreMex.id("regular_core_equipment"));
    public static final TagKey<Item> ARMOR_EQUIPMENT = TagKey.create(Registries.ITEM,
            WelreMex.id("armor_core_equipment"));

    public static int capacity(ItemStack core) {
        // Tier 1 and armour cores hold one rune, tier 2 two, tier 3 three; any other item gets 0,
        // which valid treats as not a core.
        return core.is(WelreMex.CORE_1.get()) || core.is(WelreMex.ARMOR_CORE.get()) ? 1
                : core.is(WelreMex.CORE_2.get()) ? 2
                : core.is(WelreMex.CORE_3.get()) ? 3 : 0;
    }
    public static boolean armor(ItemStack core) { return core.is(WelreMex.ARMOR_CORE.get()); }

    public static List<ItemStack> runes(ItemStack core) {
        return core.getOrDefault(WelreMex.RUNES.get(),
                ItemContainerContents.EMPTY).stream().toList();
    }

    public static boolean valid(ItemStack core) {
        List<ItemStack> runes = runes(core);
        // Valid means a single uninstalled core within capacity whose every rune is a single known
        // rune holding no runes or core of its own, with at most one legendary rune; a tier 2 core
        // with three runes fails.
        return core.getCount() == 1 && capacity(core) > 0 && runes.size() <= capacity(core)
                && !core.has(WelreMex.INSTALLED.get())
                && runes.stream().allMatch(rune -> rune.getCount() == 1 && RuneDefinitions.rune(rune) != null
                && !rune.has(WelreMex.RUNES.get())
                && !rune.has(WelreMex.INSTALLED.get()))
                && runes.stream().filter(LegendaryRunes::legendary).count() <= 1;
    }

    /**
     * Complete means every slot is filled, so a tier 3 core needs exactly three runes.
     */
    public static boolean complete(ItemStack core) { return valid(core) && runes(core).size() == capacity(core); }
    /**
     * Usable needs at least one rune; only usable cores can be attached or detached.
     */
    public static boolean usable(ItemStack core) { return valid(core) && !runes(core).isEmpty(); }

    public static ItemStack bind(ItemStack core, ItemStack rune) {
        // Refuses a full core, an unknown rune, or a rune that itself carries runes or an
        // installed core.
        if (!valid(core) || runes(core).size() >= capacity(core) || RuneDefinitions.rune(rune) == null
                || rune.has(WelreMex.RUNES.get())
                || rune.has(WelreMex.INSTALLED.get()))
            return ItemStack.EMPTY;
        // A second legendary rune is refused here so the result still passes valid.
        if (LegendaryRunes.legendary(rune) && runes(core).stream().anyMatch(LegendaryRunes::legendary))
            return ItemStack.EMPTY;
        ItemStack result = core.copy();
        List<ItemStack> bound = new ArrayList<>(runes(core));
        // Only one item of the rune stack is bound; shrinking the player's stack is up to the
        // caller.
        bound.add(rune.copyWithCount(1));
        result.set(WelreMex.RUNES.get(), ItemContainerContents.fromItems(bound));
        return result;
    }

    /**
     * Armour cores never upgrade; tier 1 becomes tier 2 and tier 2 becomes tier 3, and
     * transmuteCopy carries the bound runes over.
     */
    public static ItemStack upgrade(ItemStack core) { return valid(core) && !armor(core) && capacity(core) < 3
            ? core.transmuteCopy(capacity(core) == 1 ? WelreMex.CORE_2.get()
            : WelreMex.CORE_3.get(), 1) : ItemStack.EMPTY; }

    /** Only an empty Tier 1 Core can be refit for armour. */
    public static ItemStack armorConversion(ItemStack core) {
        return valid(core) && core.is(WelreMex.CORE_1.get()) && runes(core).isEmpty()
                ? core.transmuteCopy(WelreMex.ARMOR_CORE.get(), 1) : ItemStack.EMPTY;
    }

    public static boolean compatible(ItemStack equipment, ItemStack core) {
        // capacity(equipment) == 0 stops a core from being a target; armour cores need the armour
        // tag and every other core the regular tag.
        return equipment.getCount() == 1 && capacity(equipment) == 0
                && (armor(core) ? equipment.is(ARMOR_EQUIPMENT) : equipment.is(REGULAR_EQUIPMENT));
    }

    public static ItemStack installed(ItemStack equipment) {
        // Gives a copy of the stored core, or EMPTY when the equipment has none.
        return equipment.getOrDefault(WelreMex.INSTALLED.get(),
                ItemContainerContents.EMPTY).copyOne();
    }

    public static ItemStack attach(ItemStack equipment, ItemStack core) {
        if (!usable(core) || !compatible(equipment, core)
                || equipment.has(WelreMex.INSTALLED.get()))
            return ItemStack.EMPTY;
        ItemStack result = equipment.copy();
        result.set(WelreMex.INSTALLED.get(), ItemContainerContents.fromItems(List.of(core)));
        // Durability is adjusted on the copy, with the unmodified equipment and the core passed
        // for reference.
        RuneMechanics.addDurability(result, equipment, core);
        return result;
    }

    public record Detached(ItemStack equipment, ItemStack core) {}
    public static Detached detach(ItemStack equipment) {
        ItemContainerContents contents = equipment.getOrDefault(
                WelreMex.INSTALLED.get(), ItemContainerContents.EMPTY);
        ItemStack core = contents.copyOne();
        // Null means nothing can come off: stacked equipment, anything other than exactly one
        // stored slot, or a stored core that is not usable.
        if (equipment.getCount() != 1 || contents.getSlots() != 1 || !usable(core)) return null;
        ItemStack result = equipment.copy();
        result.remove(WelreMex.INSTALLED.get());
        // Reverses the durability change on the copy once the core component is gone.
        RuneMechanics.removeDurability(result, equipment);
        return new Detached(result, core);
    }
}
