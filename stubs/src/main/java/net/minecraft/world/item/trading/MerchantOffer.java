// Stand-in for Minecraft's net.minecraft.world.item.trading.MerchantOffer.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private int specialPriceDiff;

    public MerchantOffer(ItemStack baseCostA, ItemStack result) { this.baseCostA = baseCostA; }

    /** The price now: the base count plus the special price difference, between 1 and a full stack. */
    public ItemStack getCostA() {
        int count = Math.clamp(baseCostA.getCount() + specialPriceDiff, 1, baseCostA.getMaxStackSize());
        return baseCostA.copyWithCount(count);
    }

    public void addToSpecialPriceDiff(int add) { specialPriceDiff += add; }

    public void resetSpecialPriceDiff() { specialPriceDiff = 0; }
}
