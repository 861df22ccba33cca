/*
 * Registers blocks and items for twelve gem families, eight stat and four effect, while the class
 * initialises, and records each family in ALL. Each family gets an ore, a deepslate ore and a
 * storage block with block items, a gem, and runes: one for effect families and three tiers for
 * stat families. Calling the empty register() triggers that static block. awakeningMappings later
 * resolves the deferred items and records each rune and gem with RuneDefinitions, so it relies on
 * the items being registered by then.
 */
package dev.welremex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

public final class GemFamilies {
    public record Family(String id, RuneDefinitions.Kind kind, DeferredBlock<Block> ore,
            DeferredBlock<Block> deepOre,
            DeferredBlock<Block> block,
            DeferredItem<Item> gem, List<DeferredItem<Item>> runes) {}

    /**
     * Filled only by add during static initialisation and read later by awakeningMappings.
     */
    public static final List<Family> ALL = new ArrayList<>();
    static {
        for (String id : List.of("emberstone", "bloodgarnet", "sunshard", "verdantite", "tideheart",
                "rosequartz", "moonopal", "amberglow")) add(id, RuneDefinitions.Kind.STAT);
        for (String id : List.of("frostveil", "stormglass", "voidstone", "aetherite")) add(id, RuneDefinitions.Kind.EFFECT);
    }

    private static void add(String id, RuneDefinitions.Kind kind) {
        var ore = WelreMex.BLOCKS.registerSimpleBlock(id + "_ore",
                BlockBehaviour.Properties.ofFullCopy(Blocks.DIAMOND_ORE));
        var deep = WelreMex.BLOCKS.registerSimpleBlock("deepslate_" + id + "_ore",
                BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_DIAMOND_ORE));
        var block = WelreMex.BLOCKS.registerSimpleBlock(id + "_block",
                BlockBehaviour.Properties.ofFullCopy(Blocks.DIAMOND_BLOCK));
        // Each of the three blocks gets a same-named block item.
        for (var b : List.of(ore, deep, block)) WelreMex.ITEMS.registerSimpleBlockItem(b);
        var gem = WelreMex.ITEMS.registerSimpleItem(id + "_gem");
        var runes = new ArrayList<DeferredItem<Item>>();
        runes.add(WelreMex.ITEMS.registerSimpleItem(id + "_rune"));
        // Stat families add _rune_tier_2 and _rune_tier_3 after the base rune, so the list runs
        // tier 1, 2, 3.
        if (kind == RuneDefinitions.Kind.STAT)
            for (int tier = 2; tier <= 3; tier++)
                runes.add(WelreMex.ITEMS.registerSimpleItem(id + "_rune_tier_" + tier));
        // The runes list is stored as an unmodifiable copy.
        ALL.add(new Family(id, kind, ore, deep, block, gem, List.copyOf(runes)));
    }

    public static void register() {}

    public static void awakeningMappings() {
        for (Family family : ALL) {
            List<Supplier<? extends Item>> results = new ArrayList<>(family.runes());
            // A stat rune at index i gets tier i + 1, so index 2 is tier 3; effect runes get tier
            // 0.
            for (int i = 0; i < results.size(); i++)
                RuneDefinitions.registerRune(results.get(i).get(), new RuneDefinitions.Rune(
                        family.id(), family.kind(), family.kind() == RuneDefinitions.Kind.STAT ? i + 1 : 0,
                        null, 0.0D, Set.of()));
            // The gem is mapped to all of its family's rune suppliers, in tier order.
            RuneDefinitions.registerGem(family.gem().get(), new RuneDefinitions.Gem(family.kind(), results));
        }
    }
}
