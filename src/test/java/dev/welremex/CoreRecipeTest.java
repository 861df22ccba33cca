/*
 * Tests the two core recipes through the recipe manager's own lookup. craft lays a core, count
 * copies of a material and any extra stacks into a 3×3 grid padded with empty cells. It returns
 * what the first matching crafting recipe assembles, or an empty Optional when no recipe matches.
 * The tests check that upgrading keeps runes and that each malformed grid matches nothing.
 */
package dev.welremex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

class CoreRecipeTest {
    @BeforeAll
    static void load() { standin.Launch.load(); }

    private static Optional<ItemStack> craft(ServerLevel level, ItemStack core, int count, ItemStack material, ItemStack... extra) {
        List<ItemStack> items = new ArrayList<>(List.of(core));
        // Each cell gets its own copy rather than sharing one material stack instance.
        for (int i = 0; i < count; i++) items.add(material.copy());
        items.addAll(List.of(extra));
        while (items.size() < 9) items.add(ItemStack.EMPTY);
        CraftingInput input = CraftingInput.of(3, 3, items);
        // An empty Optional means no crafting recipe matched the grid.
        return level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(h -> h.value().assemble(input, level.registryAccess()));
    }

    private static ItemStack bound(ItemStack core) {
        // Binds the first rune of the second gem family into the core, which gives the tests a
        // core that is not empty.
        return CoreData.bind(core, GemFamilies.ALL.get(1).runes().get(0).toStack());
    }

    // J7: a tier 1 core holding a rune plus four ingots crafts a tier 2 core holding the same rune.
    @Test
    void upgradeKeepsRunes() {
        ServerLevel level = new ServerLevel();
        ItemStack core = bound(WelreMex.CORE_1.toStack());
        // orElseThrow fails the test if no recipe matched four ingots around a bound tier 1 core.
        ItemStack result = craft(level, core, 4, WelreMex.INGOT.toStack()).orElseThrow();
        assertTrue(result.is(WelreMex.CORE_2.get()));
        assertEquals(1, result.getCount());
        // Only the rune items are compared, in order; their counts and components are not.
        assertEquals(CoreData.runes(core).stream().map(ItemStack::getItem).toList(),
                CoreData.runes(result).stream().map(ItemStack::getItem).toList());
    }

    // J7 rules: tier 3 / armour cores, wrong counts and extra items match nothing; conversion needs an empty tier 1 core.
    @Test
    void refusedGridsAndArmorConversion() {
        ServerLevel level = new ServerLevel();
        ItemStack ingot = WelreMex.INGOT.toStack(), nugget = WelreMex.NUGGET.toStack();
        // A tier 3 core has no next tier, so four ingots give nothing.
        assertTrue(craft(level, WelreMex.CORE_3.toStack(), 4, ingot).isEmpty());
        assertTrue(craft(level, WelreMex.ARMOR_CORE.toStack(), 4, ingot).isEmpty());
        // Three ingots is one short of the upgrade count.
        assertTrue(craft(level, WelreMex.CORE_1.toStack(), 3, ingot).isEmpty());
        // A stray nugget next to four ingots spoils the grid for both recipes.
        assertTrue(craft(level, WelreMex.CORE_1.toStack(), 4, ingot, nugget).isEmpty());
        // Four nuggets with no ingots skip the upgrade recipe and convert the empty tier 1 core.
        assertTrue(craft(level, WelreMex.CORE_1.toStack(), 4, nugget).orElseThrow().is(WelreMex.ARMOR_CORE.get()));
        // A bound core is refused for conversion, though the same grid with an empty core
        // converts.
        assertTrue(craft(level, bound(WelreMex.CORE_1.toStack()), 4, nugget).isEmpty());
        assertTrue(craft(level, WelreMex.CORE_2.toStack(), 4, nugget).isEmpty());
    }
}
