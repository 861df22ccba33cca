// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelResourceLocation.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** A baked model's key: an item's is its id with variant "inventory", a block's its id with variant "". */
public record ModelResourceLocation(ResourceLocation id, String variant) {
    public static ModelResourceLocation inventory(ResourceLocation id) {
        return new ModelResourceLocation(id, "inventory");
    }

    public String getVariant() { return variant; }

    @Override public String toString() { return id + "#" + variant; }
}
