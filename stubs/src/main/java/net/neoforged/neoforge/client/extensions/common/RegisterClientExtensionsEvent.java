// Stand-in for NeoForge's net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private final Map<Item, IClientItemExtensions> items;

    public RegisterClientExtensionsEvent(Map<Item, IClientItemExtensions> items) { this.items = items; }

    public boolean isItemRegistered(Item item) { return items.containsKey(item); }

    public void registerItem(IClientItemExtensions extensions, ItemLike... items) {
        // Registering an item again replaces its extensions here, whereas NeoForge throws on a
        // duplicate.
        for (ItemLike item : items) this.items.put(item.asItem(), extensions);
    }
}
