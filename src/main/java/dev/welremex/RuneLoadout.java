/*
 * Reads the rune core installed in a piece of equipment and turns the runes of one gem type into
 * numbers. It also sorts items into tools and weapons, tests for day, night and being underwater,
 * and keeps one additive attribute modifier per key. tiers does the filtering, and tier, sum and
 * the armor methods combine its result. Callers pass values ordered by tier, so tier t reads
 * values[t - 1].
 */
package dev.welremex;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.TridentItem;

public final class RuneLoadout {
    public static final Set<String> APPROVED = Set.of("emberstone", "bloodgarnet", "sunshard", "verdantite", "tideheart", "rosequartz", "moonopal", "amberglow");
    public static final List<EquipmentSlot> ARMOR = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);

    public static List<Integer> tiers(ItemStack equipment, String gem) {
        ItemStack core = CoreData.installed(equipment);
        // A missing, unusable or incompatible core gives an empty list, so every tier and sum
        // built on it comes out as 0.
        if (!CoreData.usable(core) || !CoreData.compatible(equipment, core)) return List.of();
        // Ids that RuneDefinitions cannot resolve are dropped, as are tiers outside 1 to 3.
        // Matching runes of the same tier each stay in the list.
        return CoreData.runes(core).stream().map(RuneDefinitions::rune).filter(Objects::nonNull).filter(r -> r.type().equals(gem) && r.tier() >= 1 && r.tier() <= 3).map(RuneDefinitions.Rune::tier).toList();
    }
    /**
     * Uses only the highest tier: tiers [1, 3] give 3, and no match gives 0.
     */
    public static int tier(ItemStack equipment, String gem) { return tiers(equipment, gem).stream().mapToInt(Integer::intValue).max().orElse(0); }
    /**
     * Tier 0 means no rune and gives 0. Tier 2 picks values[1].
     */
    public static double value(int tier, double... values) { return tier == 0 ? 0 : values[tier - 1]; }
    /**
     * Adds every matching rune, so tiers [1, 3] with values (2, 4, 6) give 2 + 6 = 8.
     */
    public static double sum(ItemStack equipment, String gem, double... values) { return tiers(equipment, gem).stream().mapToDouble(t -> values[t - 1]).sum(); }
    /**
     * Takes the best tier among the four armor slots; tiers in different slots are not added
     * together.
     */
    public static int armorTier(LivingEntity entity, String gem) { return ARMOR.stream().mapToInt(s -> tier(entity.getItemBySlot(s), gem)).max().orElse(0); }
    /**
     * Adds the sums of all four armor slots.
     */
    public static double armorSum(LivingEntity entity, String gem, double... values) { return ARMOR.stream().mapToDouble(s -> sum(entity.getItemBySlot(s), gem, values)).sum(); }
    public static boolean tool(ItemStack stack) { return stack.getItem() instanceof DiggerItem || stack.getItem() instanceof ShearsItem || stack.getItem() instanceof FishingRodItem; }
    public static boolean weapon(ItemStack stack) { return stack.is(ItemTags.SWORDS) || stack.is(ItemTags.AXES) || stack.getItem() instanceof BowItem || stack.getItem() instanceof CrossbowItem || stack.getItem() instanceof TridentItem || stack.getItem() instanceof MaceItem; }
    /**
     * floorMod wraps the day time into one day, negative times included: 30000 becomes 6000, which
     * counts as day.
     * Dimensions without sky light are neither day nor night.
     */
    public static boolean day(LivingEntity entity) { return entity.level().dimensionType().hasSkyLight() && Math.floorMod(entity.level().getDayTime(), 24000) < 12000; }
    /**
     * Without sky light this is false, just as day is.
     */
    public static boolean night(LivingEntity entity) { return entity.level().dimensionType().hasSkyLight() && !day(entity); }
    public static boolean submerged(LivingEntity entity) { return entity.isEyeInFluid(FluidTags.WATER); }

    public static void modifier(LivingEntity entity, Holder<Attribute> attribute, String key, double amount) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) return;
        // The id comes from the key, so each key keeps at most one modifier on an attribute.
        ResourceLocation id = WelreMex.id("active_rune/" + key);
        AttributeModifier previous = instance.getModifier(id);
        // An unchanged amount leaves the existing modifier in place.
        if (previous != null && previous.amount() == amount) return;
        if (previous != null) instance.removeModifier(id);
        // A zero amount only removes the old modifier. The new one is transient, so it is not
        // saved with the entity.
        if (amount != 0) instance.addTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
    }
}
