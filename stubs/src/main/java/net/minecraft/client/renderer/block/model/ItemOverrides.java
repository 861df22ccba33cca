// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemOverrides.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Picks a model variant for a stack; the stand-in's models have no override entries, so the model itself. */
public class ItemOverrides {
    public BakedModel resolve(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return model;
    }
}
