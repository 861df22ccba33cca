// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemTransforms.
package net.minecraft.client.renderer.block.model;

import java.util.Map;

import net.minecraft.world.item.ItemDisplayContext;

public class ItemTransforms {
    /** By the model JSON's display key, e.g. "gui", "ground", "thirdperson_righthand". */
    private final Map<String, ItemTransform> transforms;

    public ItemTransforms(Map<String, ItemTransform> transforms) {
        this.transforms = transforms;
    }

    public ItemTransform getTransform(ItemDisplayContext context) {
        String key = context.name().toLowerCase().replace("_person_", "person_").replace("_hand", "hand");
        return transforms.getOrDefault(key, ItemTransform.NO_TRANSFORM);
    }
}
