package dev.welremex;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Block of every station kind, backed by a StationEntity that holds the charge crystal and the
 * altar.
 */
public class StationBlock extends BaseEntityBlock {
    /** STATION_MENU reads the ordinal, so the order must not change. */
    public enum Kind { AWAKENING, INSERTION, ANVIL }

    public final Kind kind;

    public StationBlock(Kind kind, Properties properties) {
        super(properties);
        this.kind = kind;
    }

    @Override
    protected MapCodec<? extends StationBlock> codec() {
        // Rebuilds a station of the same kind.
        return simpleCodec(properties -> new StationBlock(kind, properties));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StationEntity(pos, state);
    }

    /** Only the server runs the altar ceremony. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null : createTickerHelper(type, WelreMex.STATION_ENTITY.get(),
                (tickLevel, pos, tickState, station) -> station.altar.tick());
    }

    /** An Awakening Workbench acts as the altar once its pedestals stand or it holds an offering. */
    private static boolean actsAsAltar(StationEntity station) {
        return station.kind() == Kind.AWAKENING && (station.altar.formed() || station.altar.occupied());
    }

    /** A held item goes to a formed or occupied altar; any other use continues in useWithoutItem. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof StationEntity station) || !actsAsAltar(station))
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide) station.altar.interact(player, hand);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof StationEntity station)) return InteractionResult.PASS;
        // The host skips the block for a sneaking player holding an item, so sneaking here means
        // an empty hand: it takes a charged crystal back.
        if (player.isShiftKeyDown() && station.charged()) {
            station.removeCrystal(player);
        } else if (actsAsAltar(station)) {
            if (!level.isClientSide) station.altar.interact(player, InteractionHand.MAIN_HAND);
        } else if (this instanceof PedestalBlock) {
            return InteractionResult.PASS;
        } else if (player instanceof ServerPlayer serverPlayer) {
            // The client's STATION_MENU reads the position first, then the kind.
            serverPlayer.openMenu(station, buffer -> {
                buffer.writeBlockPos(pos);
                buffer.writeVarInt(kind.ordinal());
            });
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** A different block in its place drops the crystal and the altar offering. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof StationEntity station)
            station.dropCrystal();
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
