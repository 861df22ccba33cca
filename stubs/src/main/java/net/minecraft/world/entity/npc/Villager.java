// Stand-in for Minecraft's net.minecraft.world.entity.npc.Villager.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public class Villager extends Mob {
    private final List<MerchantOffer> offers = new ArrayList<>();
    private Player tradingPlayer;

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    /** The villager's trades; tests and runs add offers to it. */
    public List<MerchantOffer> getOffers() { return offers; }

    /** Trading stops with null, which resets every offer's special price. */
    public void setTradingPlayer(Player player) {
        tradingPlayer = player;
        if (player == null) offers.forEach(MerchantOffer::resetSpecialPriceDiff);
    }

    public boolean isTrading() { return tradingPlayer != null; }
}
