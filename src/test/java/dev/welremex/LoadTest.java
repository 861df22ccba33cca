/*
 * Loads the mod once through standin.Launch.load and checks that its registrations agree with each
 * other. It collects deferred holders from WelreMex's public static fields and from every
 * GemFamilies family, and requires each to resolve to its registry entry. It also checks that
 * every mod block has a block item under the same id, that the creative tab lists exactly the
 * mod's items whose path does not start with "dev_", and that each gem yields the expected runes,
 * kind and tiers.
 */
package dev.welremex;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

class LoadTest {
    @BeforeAll
    static void load() { standin.Launch.load(); }

    // J1: holders resolve, block items exist, the tab lists all non-dev items, gems map to their tiered runes.
    @Test
    void loadResolvesHoldersTabAndRuneDefinitions() throws IllegalAccessException {
        List<DeferredHolder<?, ?>> holders = new ArrayList<>();
        // Only public static fields holding a DeferredHolder are collected, since getFields
        // returns only public fields.
        for (Field f : WelreMex.class.getFields())
            if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof DeferredHolder<?, ?> h) holders.add(h);
        for (GemFamilies.Family f : GemFamilies.ALL) {
            holders.addAll(List.of(f.ore(), f.deepOre(), f.block(), f.gem()));
            holders.addAll(f.runes());
        }
        assertEquals(12, GemFamilies.ALL.size());
        for (DeferredHolder<?, ?> h : holders) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(h.getKey().registry());
            // The registry is found from the holder's registry key, and the lookup by id must
            // return the very object the holder resolves to.
            assertSame(registry.get(h.getId()), h.get(), h.getId().toString());
        }
        for (Block block : BuiltInRegistries.BLOCK) {
            var id = BuiltInRegistries.BLOCK.getKey(block);
            if (id.getNamespace().equals(WelreMex.ID))
                assertSame(block, ((BlockItem) BuiltInRegistries.ITEM.get(id)).getBlock(), id.toString());
        }
        // The tab is expected to hold every item in the mod namespace whose path does not begin
        // with "dev_".
        Set<Item> expected = BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals(WelreMex.ID) && !id.getPath().startsWith("dev_"))
                .map(BuiltInRegistries.ITEM::get).collect(Collectors.toSet());
        List<ItemStack> tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(WelreMex.id("welremex")).getDisplayItems();
        assertEquals(expected, tab.stream().map(ItemStack::getItem).collect(Collectors.toSet()));

        // The entries are copied into a HashMap because Map.of is immutable and each family's gem
        // is added below.
        Map<DeferredItem<Item>, List<String>> gems = new HashMap<>(Map.of(
                WelreMex.STAT_GEM, List.of("dev_stat_rune_tier_1", "dev_stat_rune_tier_2", "dev_stat_rune_tier_3"),
                WelreMex.EFFECT_GEM, List.of("dev_effect_rune")));
        // Stat families expect three runes, named id_rune, id_rune_tier_2 and id_rune_tier_3;
        // other kinds expect only id_rune.
        for (GemFamilies.Family f : GemFamilies.ALL) gems.put(f.gem(), f.kind() == RuneDefinitions.Kind.STAT
                ? List.of(f.id() + "_rune", f.id() + "_rune_tier_2", f.id() + "_rune_tier_3") : List.of(f.id() + "_rune"));
        gems.forEach((gem, runes) -> {
            RuneDefinitions.Gem definition = RuneDefinitions.gem(gem.toStack());
            // The kind is inferred from the list size: three runes means STAT, and one rune means
            // EFFECT.
            assertEquals(runes.size() == 3 ? RuneDefinitions.Kind.STAT : RuneDefinitions.Kind.EFFECT, definition.kind());
            assertEquals(runes, definition.results().stream()
                    .map(r -> BuiltInRegistries.ITEM.getKey(r.get()).getPath()).toList());
            for (int i = 0; i < runes.size(); i++) {
                RuneDefinitions.Rune rune = RuneDefinitions.rune(new ItemStack(definition.results().get(i).get()));
                // Stat runes carry tiers 1 to 3 in list order, and effect runes report tier 0.
                assertEquals(runes.size() == 3 ? i + 1 : 0, rune.tier(), runes.get(i));
            }
        });
    }
}
