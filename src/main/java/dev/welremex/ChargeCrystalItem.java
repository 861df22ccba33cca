/*
 * Crystal item whose tooltip and sneak-use both depend on whether the stack is the infused
 * crystal. useOn claims the click only when a sneaking player targets a block whose block entity
 * is a StationEntity; anything else passes through. interact acts on the server only: a plain
 * crystal gets an infuse-first message, and an infused one is offered to the station, whose false
 * answer becomes an already-charged message.
 */
package dev.welremex;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;

public final class ChargeCrystalItem extends Item {
    public ChargeCrystalItem(Properties properties) {
        super(properties);
    }

    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The first line prompts installing when the stack is infused and prompts infusing
        // otherwise.
        tooltip.add(Component.translatable(stack.is(WelreMex.INFUSED_CRYSTAL.get())
                ? "gui.welremex.install_charge" : "tooltip.welremex.infuse_crystal")
                .withStyle(ChatFormatting.GRAY));
        if (stack.is(WelreMex.INFUSED_CRYSTAL.get())) {
            // Remaining uses are CRYSTAL_USES minus damage, never below 0. Damage 2 shows "3 / 5".
            tooltip.add(Component.translatable("tooltip.welremex.crystal_uses",
                    Math.max(0, WelreMex.CRYSTAL_USES - stack.getDamageValue()), WelreMex.CRYSTAL_USES)
                    .withStyle(ChatFormatting.AQUA));
            // Shown only for infused crystals, after the uses line.
            tooltip.add(Component.translatable("tooltip.welremex.remove_crystal").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    @Override public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // PASS leaves the click to normal block and item handling, so plain right-clicks and
        // non-station blocks are unaffected.
        return player != null && player.isShiftKeyDown()
                && context.getLevel().getBlockEntity(context.getClickedPos()) instanceof StationEntity station
                ? interact(context, station)
                : InteractionResult.PASS;
    }

    private InteractionResult interact(UseOnContext context, StationEntity station) {
        // The client reports success without acting, so the hand still swings while the server
        // decides the outcome.
        if (context.getLevel().isClientSide) return InteractionResult.sidedSuccess(true);
        Player player = context.getPlayer();
        if (!context.getItemInHand().is(WelreMex.INFUSED_CRYSTAL.get())) {
            player.displayClientMessage(Component.translatable("message.welremex.infuse_first"), true);
        } else if (!station.installCrystal(player, context.getItemInHand())) {
            player.displayClientMessage(Component.translatable("message.welremex.already_charged"), true);
        }
        // The server also reports success even when a message was shown, so the click is consumed
        // rather than passed on.
        return InteractionResult.sidedSuccess(false);
    }
}
