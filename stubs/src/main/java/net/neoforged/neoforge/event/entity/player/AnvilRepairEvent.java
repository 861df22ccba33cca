// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.AnvilRepairEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The player takes an anvil's output; listeners may change the chance that the anvil is damaged. */
public class AnvilRepairEvent extends PlayerEvent {
    private float breakChance = 0.12F;

    public AnvilRepairEvent(Player player, ItemStack left, ItemStack right, ItemStack output) {
        super(player);
    }

    public float getBreakChance() { return breakChance; }
    public void setBreakChance(float value) { breakChance = value; }
}
