// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        // requiredFeatures is dropped in this stub; Minecraft's MenuType keeps it as the type's
        // feature set.
        this.constructor = constructor;
    }

    /** The client's menu, made from the extra data the server wrote when opening it. */
    public T create(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        return constructor instanceof IContainerFactory<T> factory ? factory.create(id, inventory, buffer) : constructor.create(id, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }
}
