// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipe.
package net.minecraft.world.item.crafting;

/** A pattern of ingredients, getWidth() columns wide (no shaped recipe data is loaded in the stand-in). */
public abstract class ShapedRecipe implements CraftingRecipe {
    public abstract int getWidth();
}
