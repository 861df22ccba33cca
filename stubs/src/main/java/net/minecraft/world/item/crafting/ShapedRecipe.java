// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipe.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A pattern of ingredients (width x height, row by row) placed anywhere in the grid. */
public class ShapedRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(CraftingBookCategory category, int width, int height, List<Ingredient> ingredients, ItemStack result) {
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    static ShapedRecipe fromJson(JsonObject json) {
        JsonArray pattern = json.getAsJsonArray("pattern");
        JsonObject key = json.getAsJsonObject("key");
        int width = pattern.get(0).getAsString().length();
        List<Ingredient> ingredients = new ArrayList<>();
        for (var row : pattern)
            for (char c : row.getAsString().toCharArray())
                ingredients.add(c == ' ' ? Ingredient.EMPTY : Ingredient.fromJson(key.get(String.valueOf(c))));
        JsonObject result = json.getAsJsonObject("result");
        return new ShapedRecipe(CraftingBookCategory.byName(json.has("category") ? json.get("category").getAsString() : "misc"),
                width, pattern.size(), ingredients,
                new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(result.get("id").getAsString())),
                        result.has("count") ? result.get("count").getAsInt() : 1));
    }

    public int getWidth() { return width; }
    @Override public List<Ingredient> getIngredients() { return ingredients; }
    @Override public CraftingBookCategory category() { return category; }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }
    @Override public boolean canCraftInDimensions(int w, int h) { return w >= width && h >= height; }
    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        for (int dx = 0; dx + width <= input.width(); dx++)
            for (int dy = 0; dy + height <= input.height(); dy++)
                if (matchesAt(input, dx, dy)) return true;
        return false;
    }

    private boolean matchesAt(CraftingInput input, int dx, int dy) {
        for (int x = 0; x < input.width(); x++)
            for (int y = 0; y < input.height(); y++) {
                int px = x - dx, py = y - dy;
                boolean inside = px >= 0 && py >= 0 && px < width && py < height;
                Ingredient wanted = inside ? ingredients.get(px + py * width) : Ingredient.EMPTY;
                if (!wanted.test(input.getItem(x, y))) return false;
            }
        return true;
    }
}
