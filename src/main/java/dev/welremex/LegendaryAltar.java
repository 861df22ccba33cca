/*
 * Runs a timed awakening ceremony on an awakening station. A player places one legendary gem.
 * While a pedestal stands two blocks out on each of the four sides, each one charged and the two
 * blocks above the centre empty, the server counts ticks up to DURATION. It then swaps the gem for
 * the result of RuneDefinitions.awaken and consumes each pedestal's charge. Each pedestal stores
 * the centre that claimed it in altarOwner, so a running ceremony keeps its pedestals to itself,
 * and release clears those claims. State is kept in NBT, and on the client progress extrapolates
 * from the last sync so the display height moves smoothly.
 */
package dev.welremex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** One in-progress ceremony owned by the pedestal's physical centre. */
public final class LegendaryAltar {
    /**
     * Length of a ceremony in server ticks; at 20 ticks per second this is 8 seconds, and progress
     * divides by it.
     */
    public static final int DURATION = 160;
    /**
     * The four pedestal positions relative to the centre, on the same Y level; readyPedestals
     * needs all of them, and tick compares against this list's size.
     */
    public static final List<BlockPos> OFFSETS = List.of(
            new BlockPos(0, 0, -2), new BlockPos(2, 0, 0),
            new BlockPos(0, 0, 2), new BlockPos(-2, 0, 0));

    private final StationEntity station;
    /**
     * Exactly one item after insert; it is replaced by the awakened result when the ceremony
     * completes.
     */
    private ItemStack offering = ItemStack.EMPTY;
    /**
     * Ticks counted so far; 0 means not started, and load clamps it to 0..DURATION.
     */
    private int ticks;
    private boolean complete;
    /**
     * Game time of the last load, used by the client to extrapolate progress between syncs.
     */
    private long syncedAt;

    LegendaryAltar(StationEntity station) {
        this.station = station;
    }

    /**
     * A stack is legendary when some GemFamilies entry of EFFECT kind uses its item; an EMPTY
     * offering fails this, which stops tick.
     */
    public static boolean legendaryGem(ItemStack stack) {
        return GemFamilies.ALL.stream()
                .anyMatch(f -> f.kind() == RuneDefinitions.Kind.EFFECT && stack.is(f.gem().get()));
    }

    public ItemStack offering() {
        // Returns a copy so callers cannot change the stored stack.
        return offering.copy();
    }

    public boolean occupied() {
        return !offering.isEmpty();
    }

    public boolean running() {
        // False straight after insert, because ticks is still 0 until the first successful tick.
        return ticks > 0 && !complete;
    }

    public boolean complete() {
        return complete;
    }

    void onLoad() {
        syncedAt = station.getLevel() == null ? 0L : station.getLevel().getGameTime();
    }

    public float progress(float partial) {
        if (complete) {
            return 1F;
        }
        if (!running()) {
            return 0F;
        }
        Level level = station.getLevel();
        // On the client this adds the game ticks since the last sync, capped at 10 to match the
        // server's sync interval. Example: ticks 40, 3 ticks since sync, partial 0.5 gives (40 + 3
        // + 0.5) / 160 = 0.27.
        float extra = level != null && level.isClientSide ? Math.clamp(level.getGameTime() - syncedAt, 0, 10) : 0F;
        return Math.clamp((ticks + extra + partial) / DURATION, 0F, 1F);
    }

    public double height(float partial) {
        float p = progress(partial);
        // Smoothstep curve 3p² − 2p³ eases the height from 1.45 at p = 0 to 2.55 at p = 1; p = 0.5
        // gives 1.45 + 1.1 × 0.5 = 2.0.
        return 1.45D + 1.1D * p * p * (3F - 2F * p);
    }

    /**
     * Requires an awakening station and a loaded pedestal block at every offset; an unloaded chunk
     * counts as not formed.
     */
    public boolean formed() {
        Level level = station.getLevel();
        if (level == null || station.kind() != StationBlock.Kind.AWAKENING) {
            return false;
        }
        for (BlockPos offset : OFFSETS) {
            BlockPos position = station.getBlockPos().offset(offset);
            if (!level.hasChunkAt(position) || !level.getBlockState(position).is(WelreMex.PEDESTAL.get())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns all four pedestal entities, or an empty list at the first failed check, so callers
     * only compare the size.
     */
    private List<StationEntity> readyPedestals() {
        Level level = station.getLevel();
        ArrayList<StationEntity> result = new ArrayList<>();
        // level is non-null past this point because formed returned true.
        if (!formed() || !level.isEmptyBlock(station.getBlockPos().above())
                || !level.isEmptyBlock(station.getBlockPos().above(2))) {
            return List.of();
        }
        for (BlockPos offset : OFFSETS) {
            if (!(level.getBlockEntity(station.getBlockPos().offset(offset)) instanceof StationEntity pedestal) || !pedestal.charged()) {
                return List.of();
            }
            // While running, every pedestal must still be claimed by this centre, so losing a
            // claim stops this ceremony.
            if (running() && !station.getBlockPos().equals(pedestal.altarOwner)) {
                return List.of();
            }
            // A claim by another centre blocks this altar if that centre's chunk is unloaded or
            // its ceremony is running; otherwise the claim is stale and is cleared.
            if (pedestal.altarOwner != null && !pedestal.altarOwner.equals(station.getBlockPos())) {
                if (!level.hasChunkAt(pedestal.altarOwner)) {
                    return List.of();
                }
                if (level.getBlockEntity(pedestal.altarOwner) instanceof StationEntity owner && owner.altar.running()) {
                    return List.of();
                }
                pedestal.altarOwner = null;
                pedestal.setChanged();
            }
            result.add(pedestal);
        }
        return result;
    }

    /**
     * Accepts only on the server, on an awakening station with no offering, and only a legendary
     * gem; creative players (instabuild) keep their stack.
     */
    public boolean insert(Player player, ItemStack stack) {
        Level level = station.getLevel();
        if (level == null || level.isClientSide || station.isRemoved()
                || station.kind() != StationBlock.Kind.AWAKENING || occupied() || !legendaryGem(stack)) {
            return false;
        }
        // Stores one item whatever the held count is; the held stack loses one below.
        offering = stack.copyWithCount(1);
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        ticks = 0;
        complete = false;
        station.chargeChanged();
        return true;
    }

    /**
     * With an offering present, only an empty hand takes it back, which cancels any run; otherwise
     * it tries insert and shows instructions if that fails.
     */
    public void interact(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (occupied()) {
            if (!stack.isEmpty()) {
                player.displayClientMessage(Component.translatable("message.welremex.altar_empty_hand"), true);
                return;
            }
            // Keeps the reference before the field is cleared, so the same stack goes to the
            // player.
            ItemStack returned = offering;
            offering = ItemStack.EMPTY;
            cancel();
            complete = false;
            station.chargeChanged();
            player.getInventory().placeItemBackInInventory(returned);
        } else if (!insert(player, stack)) {
            player.displayClientMessage(Component.translatable("message.welremex.altar_instructions"), true);
        }
    }

    /**
     * Clears altarOwner only on loaded pedestals that still point at this centre; claims left in
     * unloaded chunks are later treated as stale by readyPedestals.
     */
    private void release() {
        Level level = station.getLevel();
        if (level == null || level.isClientSide) {
            return;
        }
        for (BlockPos offset : OFFSETS) {
            BlockPos position = station.getBlockPos().offset(offset);
            if (level.hasChunkAt(position)
                    && level.getBlockEntity(position) instanceof StationEntity pedestal
                    && station.getBlockPos().equals(pedestal.altarOwner)) {
                pedestal.altarOwner = null;
                pedestal.setChanged();
            }
        }
    }

    private void cancel() {
        release();
        ticks = 0;
    }

    /**
     * Advances only on the server, for an awakening station whose ceremony is not complete and
     * whose offering is a legendary gem.
     */
    public void tick() {
        Level level = station.getLevel();
        if (!(level instanceof ServerLevel server)
                || station.kind() != StationBlock.Kind.AWAKENING || complete || !legendaryGem(offering)) {
            return;
        }

        List<StationEntity> pedestals = readyPedestals();
        // A running ceremony is cancelled once any pedestal stops qualifying; one not yet started
        // just waits.
        if (pedestals.size() != OFFSETS.size()) {
            if (running()) {
                cancel();
                station.chargeChanged();
            }
            return;
        }

        if (ticks == 0) {
            for (StationEntity pedestal : pedestals) {
                // Stores an immutable copy so the claim cannot change if the station's position
                // object is a mutable one.
                pedestal.altarOwner = station.getBlockPos().immutable();
                pedestal.setChanged();
            }
            server.playSound(null, station.getBlockPos(), SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.65F, 1.2F);
        }
        ticks++;
        // Marks the station changed on every tick so the tick count is saved.
        station.setChanged();

        BlockPos pos = station.getBlockPos();
        double y = pos.getY() + height(0F);
        if (ticks % 4 == 0) {
            server.sendParticles(ParticleTypes.ENCHANT, pos.getX() + 0.5D, y, pos.getZ() + 0.5D,
                    5, 0.35D, 0.20D, 0.35D, 0.12D);
        }
        if (ticks % 20 == 0) {
            // Pitch rises with progress from 0.8 to 1.8; at tick 80 progress is 80/160 = 0.5 (no
            // client extrapolation on the server), so pitch is 1.3.
            server.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS,
                    0.45F, 0.8F + progress(0F));
        }

        if (ticks >= DURATION) {
            ItemStack result = RuneDefinitions.awaken(offering, server.random);
            // awaken returns EMPTY when the offering has no gem definition; the ceremony is then
            // cancelled and the gem kept.
            if (result.isEmpty()) {
                cancel();
                station.chargeChanged();
                return;
            }
            for (StationEntity pedestal : pedestals) {
                // Charges are consumed only after a successful awakening.
                pedestal.consumeCharge();
            }
            offering = result;
            complete = true;
            // Frees the pedestals once complete is set, so they can serve another centre.
            release();
            server.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5D, y, pos.getZ() + 0.5D,
                    50, 0.35D, 0.35D, 0.35D, 0.12D);
            server.sendParticles(ParticleTypes.FLASH, pos.getX() + 0.5D, y, pos.getZ() + 0.5D,
                    1, 0D, 0D, 0D, 0D);
            server.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 1F, 1.5F);
            station.chargeChanged();
        } else if (ticks == 1 || ticks % 10 == 0) {
            station.chargeChanged();
        }
    }

    public void dropOffering() {
        Level level = station.getLevel();
        if (level == null || level.isClientSide) {
            return;
        }
        // Cancels first so pedestal claims are released even when there is nothing to drop.
        cancel();
        if (!offering.isEmpty()) {
            ItemStack dropped = offering;
            offering = ItemStack.EMPTY;
            complete = false;
            Containers.dropItemStack(level, station.getBlockPos().getX() + 0.5D,
                    station.getBlockPos().getY() + 1.5D, station.getBlockPos().getZ() + 0.5D, dropped);
        }
    }

    /**
     * An empty offering writes no tag, so load parses an empty compound and gets EMPTY.
     */
    void save(CompoundTag tag, HolderLookup.Provider registries) {
        if (!offering.isEmpty()) {
            tag.put("altar_offering", offering.save(registries));
        }
        tag.putInt("altar_ticks", ticks);
        tag.putBoolean("altar_complete", complete);
    }

    void load(CompoundTag tag, HolderLookup.Provider registries) {
        offering = ItemStack.parseOptional(registries, tag.getCompound("altar_offering"));
        // complete and ticks are kept only when an offering exists, so an empty altar always loads
        // idle.
        complete = tag.getBoolean("altar_complete") && !offering.isEmpty();
        ticks = offering.isEmpty() ? 0 : Math.clamp(tag.getInt("altar_ticks"), 0, DURATION);
        syncedAt = station.getLevel() == null ? 0L : station.getLevel().getGameTime();
    }
}
