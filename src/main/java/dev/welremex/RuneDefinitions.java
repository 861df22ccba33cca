/*
 * Maps items to rune and gem definitions in two static tables, which init fills once on first
 * lookup. rune and gem each call init before reading, and both register methods throw if an item
 * is registered a second time. awaken turns a gem into its result item: tier 1 for effect gems, or
 * a tier rolled from 0..99 through statTier for stat gems, used as an index into the gem's result
 * list.
 */
package dev.welremex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class RuneDefinitions {
    public enum Kind { STAT, EFFECT }

    public record Rune(
            String type,
            Kind kind,
            int tier,
            Holder<Attribute> attribute,
            double amount,
            Set<EquipmentSlot> activeSlots
    ) {}

    /**
     * A STAT gem must list three results, indexed by tier − 1, and an EFFECT gem exactly one;
     * List.copyOf makes the list unmodifiable and rejects null entries.
     */
    public record Gem(Kind kind, List<Supplier<? extends Item>> results) {
        public Gem {
            results = List.copyOf(results);
            if (results.size() != (kind == Kind.STAT ? 3 : 1)) {
                throw new IllegalArgumentException("Rune tiers");
            }
        }
    }

    private static final Map<Item, Rune> RUNES = new HashMap<>();
    private static final Map<Item, Gem> GEMS = new HashMap<>();
    private static boolean initialized;

    private static synchronized void init() {
        if (initialized) {
            return;
        }
        // Set before registering, so a nested call on the same thread returns at once instead of
        // registering again, which registerRune would reject.
        initialized = true;
        Set<EquipmentSlot> slots = Set.of(EquipmentSlot.MAINHAND, EquipmentSlot.HEAD,
                EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);
        List<Supplier<? extends Item>> tiers = List.of(WelreMex.STAT_1, WelreMex.STAT_2, WelreMex.STAT_3);
        // Tier i + 1 takes its attack damage from STAT_ATTACK_DAMAGE[i].
        for (int i = 0; i < 3; i++) {
            registerRune(tiers.get(i).get(), new Rune("dev_stat", Kind.STAT, i + 1,
                    Attributes.ATTACK_DAMAGE, DevelopmentBalance.STAT_ATTACK_DAMAGE[i], slots));
        }
        registerRune(WelreMex.EFFECT.get(), new Rune("dev_effect", Kind.EFFECT, 0,
                Attributes.ATTACK_SPEED, DevelopmentBalance.EFFECT_ATTACK_SPEED, slots));
        registerGem(WelreMex.STAT_GEM.get(), new Gem(Kind.STAT, tiers));
        registerGem(WelreMex.EFFECT_GEM.get(), new Gem(Kind.EFFECT, List.of(WelreMex.EFFECT)));
        GemFamilies.awakeningMappings();
    }

    public static void registerRune(Item item, Rune rune) {
        if (RUNES.putIfAbsent(item, rune) != null) {
            throw new IllegalArgumentException("Duplicate rune");
        }
    }

    public static void registerGem(Item item, Gem gem) {
        if (GEMS.putIfAbsent(item, gem) != null) {
            throw new IllegalArgumentException("Duplicate gem");
        }
    }

    public static Rune rune(ItemStack stack) {
        init();
        return RUNES.get(stack.getItem());
    }

    public static Gem gem(ItemStack stack) {
        init();
        return GEMS.get(stack.getItem());
    }

    /**
     * Uses cumulative weights: a roll below TIER_1_WEIGHT gives 1, below the two weights' sum
     * gives 2, otherwise 3. With weights of 60 and 30, a roll of 75 gives tier 2.
     */
    public static int statTier(int roll) {
        if (roll < 0 || roll >= 100) {
            throw new IllegalArgumentException("roll");
        }
        return roll < DevelopmentBalance.TIER_1_WEIGHT ? 1
                : roll < DevelopmentBalance.TIER_1_WEIGHT + DevelopmentBalance.TIER_2_WEIGHT ? 2 : 3;
    }

    public static ItemStack awaken(ItemStack input, RandomSource random) {
        Gem gem = gem(input);
        if (gem == null) {
            return ItemStack.EMPTY;
        }
        // The tier is 1-based, so results index tier − 1.
        int tier = gem.kind() == Kind.EFFECT ? 1 : statTier(random.nextInt(100));
        return new ItemStack(gem.results().get(tier - 1).get());
    }
}
