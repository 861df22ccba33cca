// Stand-in for Minecraft's net.minecraft.world.item.crafting.SmeltingRecipe.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Ingredient ingredient, ItemStack result, float experience) {
        super(ingredient, result, experience);
    }

    /**
     * Ignores group, category and cookingtime, which the game reads, cooking time defaulting to
     * 200.
     */
    static SmeltingRecipe fromJson(JsonObject json) {
        JsonObject result = json.getAsJsonObject("result");
        return new SmeltingRecipe(Ingredient.fromJson(json.get("ingredient")),
                new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(result.get("id").getAsString())),
                        result.has("count") ? result.get("count").getAsInt() : 1),
                json.has("experience") ? json.get("experience").getAsFloat() : 0);
    }

    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SMELTING_RECIPE; }
    @Override public RecipeType<?> getType() { return RecipeType.SMELTING; }
}
