// Stand-in for Minecraft's net.minecraft.world.item.PickaxeItem.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Properties properties) {
        // Passes DiggerItem no tier or pickaxe block tag, unlike the game.
        super(properties);
    }
}
