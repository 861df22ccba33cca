// Stand-in for NeoForge's net.neoforged.neoforge.common.CommonHooks.
package net.neoforged.neoforge.common;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.AnvilRepairEvent;

public final class CommonHooks {
    private CommonHooks() {}

    /** Posts the anvil repair event; returns the break chance its listeners leave. */
    public static float onAnvilRepair(Player player, ItemStack output, ItemStack left, ItemStack right) {
        return NeoForge.EVENT_BUS.post(new AnvilRepairEvent(player, left, right, output)).getBreakChance();
    }
}
