// Stand-in for Minecraft's net.minecraft.world.item.crafting.CraftingBookCategory.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    public static CraftingBookCategory byName(String name) {
        for (CraftingBookCategory category : values()) if (category.name().equalsIgnoreCase(name)) return category;
        return MISC;
    }
}
