/*
 * Defines the crafting recipe that turns an empty tier 1 core and runic steel nuggets into an
 * armour core. assemble asks CoreUpgradeRecipe.core for the lone core among exactly
 * ARMOR_CONVERSION_NUGGETS nuggets and passes it to CoreData.armorConversion. matches reuses
 * assemble, so one rule decides both whether the grid fits and what it yields.
 */
package dev.welremex;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** An empty tier 1 core plus ARMOR_CONVERSION_NUGGETS runic steel nuggets crafts an armour core. */
public final class ArmorCoreRecipe extends CustomRecipe {
    public ArmorCoreRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // A grid whose result comes back empty does not match, for example a bound core or a wrong
        // nugget count.
        return !assemble(input, level.registryAccess()).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return CoreData.armorConversion(CoreUpgradeRecipe.core(input, WelreMex.NUGGET.get(),
                DevelopmentBalance.ARMOR_CONVERSION_NUGGETS));
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The grid needs one cell beyond the nuggets, for the core; with a count of 4, a 2×2 grid
        // (4 cells) is refused and a 3×3 grid (9 cells) is allowed.
        return width * height > DevelopmentBalance.ARMOR_CONVERSION_NUGGETS;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return WelreMex.ARMOR_CONVERSION.get();
    }
}
