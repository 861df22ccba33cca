/*
 * Block entity behind each station block: it holds at most one infused crystal whose damage value
 * counts used charges, owns a LegendaryAltar and an altar owner position, and plays use feedback
 * in the world. StationMenu looks this entity up by position and calls charged, consumeCharge and
 * used when it finishes an operation. Crystal changes go through chargeChanged, so the saved data
 * and the client copy, which getUpdateTag builds from the same fields as saving, stay in step. On
 * anvil stations, a wear counter from saved data or item components becomes the block's DAMAGE
 * state once a server level is present.
 */
package dev.welremex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.CommonHooks;

public final class StationEntity extends BlockEntity implements MenuProvider {
    /**
     * Empty when no crystal is installed; a stack whose damage has reached CRYSTAL_USES is never
     * kept here, because installing and loading reject it and consumeCharge clears it.
     */
    private ItemStack chargeCrystal = ItemStack.EMPTY;
    public final LegendaryAltar altar = new LegendaryAltar(this);
    /**
     * Saved as a packed long; in this class it is only loaded, saved and cleared when a player
     * removes the crystal.
     */
    BlockPos altarOwner;

    /// Legacy anvil wear counter read from saved data or components; it is converted into the
    /// block damage state and then cleared.
    private int legacyWear;

    public StationEntity(BlockPos pos, BlockState state) {
        super(WelreMex.STATION_ENTITY.get(), pos, state);
    }

    public StationBlock.Kind kind() {
        // Assumes the block is a StationBlock; any other block makes this cast throw.
        return ((StationBlock) getBlockState().getBlock()).kind;
    }

    public boolean charged() {
        // With damage equal to CRYSTAL_USES minus one, one charge remains and this is still true.
        return chargeCrystal.is(WelreMex.INFUSED_CRYSTAL.get())
                && chargeCrystal.getDamageValue() < WelreMex.CRYSTAL_USES;
    }

    /**
     * Returns a copy so callers cannot change the installed stack.
     */
    public ItemStack crystal() { return chargeCrystal.copy(); }

    public boolean installCrystal(Player player, ItemStack offered) {
        // Runs only on the server and refuses while a usable crystal is installed or when the
        // offer is not an infused crystal with charges left.
        if (level == null || level.isClientSide || isRemoved() || charged()
                || !offered.is(WelreMex.INFUSED_CRYSTAL.get())
                || offered.getDamageValue() >= WelreMex.CRYSTAL_USES) return false;
        chargeCrystal = offered.copyWithCount(1);
        // Only one item leaves the offered stack, and none for a creative player.
        if (!player.getAbilities().instabuild) offered.shrink(1);
        chargeChanged();
        level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS,
                0.8F, 1.2F);
        return true;
    }

    /// Returns the installed crystal to the player.
    public boolean removeCrystal(Player player) {
        // A spent or absent crystal is not handed back, so only a crystal with charges reaches the
        // player.
        if (level == null || level.isClientSide || !charged()) return false;
        var old = chargeCrystal;
        chargeCrystal = ItemStack.EMPTY;
        altarOwner = null;
        chargeChanged();
        // Anything that does not fit in the inventory is dropped at the player.
        player.getInventory().placeItemBackInInventory(old);
        return true;
    }

    public void dropCrystal() {
        // The altar offering is handled before the side check, so this call runs on both sides;
        // the crystal itself drops only on the server, one block above the station's centre.
        altar.dropOffering();
        if (level == null || level.isClientSide || chargeCrystal.isEmpty()) return;
        var old = chargeCrystal;
        chargeCrystal = ItemStack.EMPTY;
        Containers.dropItemStack(level, worldPosition.getX() + 0.5, worldPosition.getY() + 1,
                worldPosition.getZ() + 0.5, old);
    }

    void chargeChanged() {
        setChanged();
        // Flag 3 notifies neighbours and sends the update to clients, which then receive the
        // getUpdateTag data.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    /// Uses one of the crystal's five charges and breaks the crystal on its last charge,
    /// leaving the station inactive.
    public void consumeCharge() {
        if (level == null || level.isClientSide || !charged()) return;
        // Damage counts used charges: with damage d the next use gives d+1, and reaching
        // CRYSTAL_USES breaks the crystal instead of storing that value.
        int next = chargeCrystal.getDamageValue() + 1;
        if (next >= WelreMex.CRYSTAL_USES) {
            // The copy keeps the crystal item for the item-break particles after the field is
            // cleared.
            var broken = chargeCrystal.copy();
            chargeCrystal = ItemStack.EMPTY;
            level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_BREAK,
                    SoundSource.BLOCKS, 0.8F, 1.25F);
            level.playSound(null, worldPosition, SoundEvents.ITEM_BREAK, SoundSource.BLOCKS,
                    0.7F, 1.3F);
            if (level instanceof ServerLevel server) {
                // The position-based offset shifts the sine phase per station, so the burst height
                // ranges from 1.255 to 1.385 blocks above the block's base as game time advances.
                var offset = worldPosition.getX() * 0.7 + worldPosition.getZ() * 0.4;
                var top = worldPosition.getY() + 1.32
                        + Math.sin(level.getGameTime() * 0.08 + offset) * 0.065;
                server.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, broken),
                        worldPosition.getX() + 0.5, top, worldPosition.getZ() + 0.5, 22,
                        0.12, 0.12, 0.12, 0.07);
                server.sendParticles(ParticleTypes.POOF, worldPosition.getX() + 0.5, top,
                        worldPosition.getZ() + 0.5, 8, 0.09, 0.09, 0.09, 0.025);
                server.sendParticles(ParticleTypes.END_ROD, worldPosition.getX() + 0.5, top,
                        worldPosition.getZ() + 0.5, 10, 0.12, 0.12, 0.12, 0.035);
            }
        } else {
            chargeCrystal.setDamageValue(next);
        }
        // Runs for both outcomes so the emptied or further-damaged crystal is saved and synced.
        chargeChanged();
    }

    /// Saves the complete crystal stack, the altar and its owner.
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty slot writes no key; loading then parses an empty compound into an empty stack.
        if (!chargeCrystal.isEmpty())
            tag.put("charge_crystal", chargeCrystal.save(registries));
        altar.save(tag, registries);
        if (altarOwner != null) tag.putLong("altar_owner", altarOwner.asLong());
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        var tag = new CompoundTag();
        // Same data as saving, plus a has_charge_crystal flag holding the result of charged().
        saveAdditional(tag, registries);
        tag.putBoolean("has_charge_crystal", charged());
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet's contents come from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /// Plays the station's use feedback and, for anvils, applies anvil damage.
    public void used(Player player, ItemStack output, ItemStack left, ItemStack right) {
        if (level == null || level.isClientSide || isRemoved()) return;
        // Awakening and insertion stations only play a sound, at pitch 1.1 for awakening and 1.2
        // otherwise.
        if (kind() != StationBlock.Kind.ANVIL) {
            level.playSound(null, worldPosition, kind() == StationBlock.Kind.AWAKENING
                    ? SoundEvents.AMETHYST_BLOCK_CHIME : SoundEvents.ENCHANTMENT_TABLE_USE,
                    SoundSource.BLOCKS, 0.9F, kind() == StationBlock.Kind.AWAKENING ? 1.1F : 1.2F);
            return;
        }

        // Fires NeoForge's anvil repair event and returns the break chance after listeners adjust
        // it; creative players never damage the anvil.
        float breakChance = CommonHooks.onAnvilRepair(
                player, output, left, right);
        if (!player.getAbilities().instabuild
                && player.getRandom().nextFloat() < breakChance) {
            var state = getBlockState();
            int damage = state.getValue(RunicAnvilBlock.DAMAGE);
            // DAMAGE climbs 0, 1, 2 with each failed roll; a failed roll at 2 removes the block
            // and returns before the normal use event.
            if (damage == 2) {
                level.removeBlock(worldPosition, false);
                level.levelEvent(1029, worldPosition, 0);
                return;
            }
            // Flag 2 sends the new state to clients without a neighbour update.
            level.setBlock(worldPosition, state.setValue(RunicAnvilBlock.DAMAGE, damage + 1), 2);
        }
        level.levelEvent(1030, worldPosition, 0);
    }

    @Override public Component getDisplayName() { return getBlockState().getBlock().getName(); }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The menu keeps only the position and kind and looks this entity up again when it needs
        // it.
        return new StationMenu(id, inventory, worldPosition, kind());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0 and negatives are clamped to 0, so only positive wear is
        // migrated; migration waits for onLoad.
        legacyWear = Math.max(0, tag.getInt("anvil_wear"));
        var loaded = ItemStack.parseOptional(registries, tag.getCompound("charge_crystal"));
        // Crystals that are not infused or already spent are discarded on load, and the count is
        // forced to 1.
        chargeCrystal = loaded.is(WelreMex.INFUSED_CRYSTAL.get())
                && loaded.getDamageValue() < WelreMex.CRYSTAL_USES
                ? loaded.copyWithCount(1) : ItemStack.EMPTY;
        altarOwner = tag.contains("altar_owner") ? BlockPos.of(tag.getLong("altar_owner")) : null;
        altar.load(tag, registries);
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        // If the level is not yet set, migrateLegacyWear returns early and the value stays in the
        // field until onLoad.
        legacyWear = Math.max(0, input.getOrDefault(WelreMex.WEAR.get(), 0));
        migrateLegacyWear();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        altar.onLoad();
        // Also applies wear read by loadAdditional, which does not migrate on its own.
        migrateLegacyWear();
    }

    /// Converts legacy wear into anvil damage stages. No legacy value means no state is touched.
    private void migrateLegacyWear() {
        if (level == null || level.isClientSide || legacyWear == 0
                || kind() != StationBlock.Kind.ANVIL) return;

        // Wear 1 to 22 maps to stage 1 and 23 or more to stage 2: 22 gives 1 + 21/22 = 1, 23 gives
        // 1 + 22/22 = 2, and 100 is capped at 2.
        int damage = Math.min(2, 1 + (legacyWear - 1) / 22);
        var state = getBlockState();
        // Only raises damage; a stage already reached is never lowered.
        if (state.getValue(RunicAnvilBlock.DAMAGE) < damage) {
            level.setBlock(worldPosition, state.setValue(RunicAnvilBlock.DAMAGE, damage), 2);
        }
        // Cleared and marked dirty so it is not applied again; saveAdditional never writes it
        // back.
        legacyWear = 0;
        setChanged();
    }

    /// Keeps the legacy wear counter out of item data.
    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        // Strips anvil_wear from the tag whenever components are taken from it.
        tag.remove("anvil_wear");
    }
}
