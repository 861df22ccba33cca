package dev.welremex;

import dev.welremex.client.codex.CodexClient;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Using the Runic Codex opens its screen on the client. */
public final class RunicCodexItem extends Item {
    public RunicCodexItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // CodexClient is only loaded when this line runs, which never happens on a dedicated
        // server.
        if (level.isClientSide) CodexClient.open();
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
