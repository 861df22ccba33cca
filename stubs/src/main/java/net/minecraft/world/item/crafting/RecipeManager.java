// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import standin.Data;

/** The recipes of every data/<ns>/recipe/*.json on the classpath, read on first use through their serializers. */
public class RecipeManager {
    private List<RecipeHolder<?>> recipes;

    public Collection<RecipeHolder<?>> getRecipes() {
        // Loads on first call; the game loads recipes when data packs reload.
        if (recipes == null) {
            List<RecipeHolder<?>> loaded = new ArrayList<>();
            for (Map.Entry<ResourceLocation, JsonElement> file : Data.json("recipe").entrySet()) {
                JsonObject json = file.getValue().getAsJsonObject();
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()));
                // Unregistered types are skipped silently; the game logs a parse error.
                if (serializer != null) loaded.add(new RecipeHolder<>(file.getKey(), serializer.fromJson(json)));
            }
            recipes = loaded;
        }
        return recipes;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> found = new ArrayList<>();
        for (RecipeHolder<?> holder : getRecipes()) if (holder.value().getType() == type) found.add((RecipeHolder<T>) holder);
        return found;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getAllRecipesFor(type).stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }
}
