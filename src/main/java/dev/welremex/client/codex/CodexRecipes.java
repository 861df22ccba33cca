/*
 * Builds the codex's recipe cards from the crafting recipes the client level knows. current()
 * walks the recipe manager's crafting list and keeps only the mod's namespace. Ordinary shaped and
 * shapeless recipes become cards from their own result and ingredients. The two custom core
 * recipes carry no ingredient list, so special builds their cards from the same CoreData rules,
 * materials and counts that those recipes check. Each card's width tells the screen how many
 * columns its ingredients fill.
 */
package dev.welremex.client.codex;

import dev.welremex.ArmorCoreRecipe;
import dev.welremex.CoreData;
import dev.welremex.CoreUpgradeRecipe;
import dev.welremex.DevelopmentBalance;
import dev.welremex.WelreMex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;

/** The mod's crafting recipes as the codex shows them. */
public final class CodexRecipes {
    private CodexRecipes() {}

    /** Ingredients fill a grid of width columns, row by row. */
    public record Card(ItemStack result, Component method, List<Ingredient> ingredients, int width) {}

    /** Every welremex crafting recipe the client level knows, in the manager's order. */
    public static List<Card> current() {
        var level = Minecraft.getInstance().level;
        // Without a client level there is no recipe manager, so the codex gets an empty list.
        if (level == null) return List.of();
        var cards = new ArrayList<Card>();
        for (var holder : level.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING)) {
            if (!holder.id().getNamespace().equals(WelreMex.ID)) continue;
            var recipe = holder.value();
            // The special recipes have no ingredient list: their cards show what their rules
            // accept.
            if (recipe instanceof CoreUpgradeRecipe) {
                // Only tiers 1 and 2 get upgrade cards, because the upgrade rule yields nothing
                // for a tier 3 core.
                for (var core : List.of(WelreMex.CORE_1.get(), WelreMex.CORE_2.get()))
                    cards.add(special("core_upgrade", core, CoreData::upgrade, WelreMex.INGOT.get(),
                            DevelopmentBalance.UPGRADE_INGOTS));
            } else if (recipe instanceof ArmorCoreRecipe) {
                // Conversion accepts only an empty tier 1 core, so a single card built from a
                // fresh CORE_1 covers it.
                cards.add(special("armor_core_conversion", WelreMex.CORE_1.get(), CoreData::armorConversion,
                        WelreMex.NUGGET.get(), DevelopmentBalance.ARMOR_CONVERSION_NUGGETS));
            } else {
                boolean shaped = recipe instanceof ShapedRecipe;
                // Shapeless recipes wrap three to a row; shaped ones keep their own width, so a
                // 2-wide recipe with 4 ingredients shows as two rows of two. The cast runs only
                // when shaped is true.
                cards.add(new Card(recipe.getResultItem(level.registryAccess()),
                        Component.translatable("codex.recipe." + (shaped ? "shaped" : "shapeless")),
                        recipe.getIngredients(), shaped ? ((ShapedRecipe) recipe).getWidth() : 3));
            }
        }
        return cards;
    }

    /**
     * The card lists the core first, then count copies of the material; with a count of 4 that
     * makes 5 ingredients, laid out as a row of 3 and a row of 2.
     */
    private static Card special(String method, Item core, UnaryOperator<ItemStack> rule, Item material, int count) {
        var ingredients = new ArrayList<Ingredient>();
        ingredients.add(Ingredient.of(core));
        ingredients.addAll(Collections.nCopies(count, Ingredient.of(material)));
        // The rule is applied to a new, unbound single core, so the card shows the result for an
        // empty core.
        return new Card(rule.apply(new ItemStack(core)), Component.translatable("codex.recipe." + method),
                ingredients, 3);
    }
}
