// Stand-in for Minecraft's net.minecraft.world.item.ShovelItem.
package net.minecraft.world.item;

/**
 * Defines no path-making useOn, unlike the game's shovel.
 */
public class ShovelItem extends DiggerItem {
    public ShovelItem(Properties properties) {
        super(properties);
    }
}
