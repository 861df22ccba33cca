// Stand-in for NeoForge's net.neoforged.neoforge.client.extensions.common.IClientItemExtensions.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.ItemStack;

import standin.ClientLaunch;

/**
 * Only the custom renderer hook is present, whereas NeoForge's interface has many more, such as
 * getFont.
 */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The extensions registered for the stack's item, else DEFAULT. */
    static IClientItemExtensions of(ItemStack stack) {
        return ClientLaunch.itemExtensions.getOrDefault(stack.getItem(), DEFAULT);
    }

    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return Minecraft.getInstance().getItemRenderer().getBlockEntityRenderer();
    }
}
