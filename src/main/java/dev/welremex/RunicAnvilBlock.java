/*
 * Is the anvil-kind station block, which carries an extra damage block-state property with values
 * 0 to 2. A new block starts at 0. The codec and state definition are overridden so the property
 * is both known to the block and kept in serialized states.
 */
package dev.welremex;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class RunicAnvilBlock extends StationBlock {
    public static final IntegerProperty DAMAGE = IntegerProperty.create("damage", 0, 2);
    public static final MapCodec<RunicAnvilBlock> CODEC = simpleCodec(RunicAnvilBlock::new);

    public RunicAnvilBlock(Properties properties) {
        super(Kind.ANVIL, properties);
        // stateDefinition is built during the parent constructor through
        // createBlockStateDefinition, so DAMAGE already exists when the default is set here.
        registerDefaultState(stateDefinition.any().setValue(DAMAGE, 0));
    }

    @Override
    protected MapCodec<? extends StationBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DAMAGE);
    }
}
