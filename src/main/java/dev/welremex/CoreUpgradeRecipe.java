package dev.welremex;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** A runic core plus UPGRADE_INGOTS runic steel ingots crafts the next tier, runes kept. */
public final class CoreUpgradeRecipe extends CustomRecipe {
    public CoreUpgradeRecipe(CraftingBookCategory category) {
        super(category);
    }

    /**
     * The single core of a grid holding it and exactly count items of material, nothing else;
     * EMPTY for any other grid.
     */
    static ItemStack core(CraftingInput input, Item material, int count) {
        ItemStack core = ItemStack.EMPTY;
        int found = 0;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            if (stack.is(material)) found++;
            else if (core.isEmpty() && CoreData.capacity(stack) > 0) core = stack;
            else return ItemStack.EMPTY;
        }
        return found == count ? core : ItemStack.EMPTY;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // An empty result, e.g. a tier 3 or armour core, does not match.
        return !assemble(input, level.registryAccess()).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return CoreData.upgrade(core(input, WelreMex.INGOT.get(), DevelopmentBalance.UPGRADE_INGOTS));
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height > DevelopmentBalance.UPGRADE_INGOTS;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return WelreMex.UPGRADE.get();
    }
}
