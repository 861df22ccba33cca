// Stand-in for Minecraft's net.minecraft.client.color.block.BlockColors.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Tint colours by block; -1 for a block without one. The stand-in has no biomes, so water takes the plains colour. */
public class BlockColors {
    private final Map<Block, BlockColor> colors = new HashMap<>();

    public BlockColors() { register((state, level, pos, tint) -> 0x3F76E4, Blocks.WATER); }

    public void register(BlockColor color, Block... blocks) { for (Block block : blocks) colors.put(block, color); }

    public int getColor(BlockState state, Level level, BlockPos pos, int tintIndex) {
        BlockColor color = colors.get(state.getBlock());
        return color == null ? -1 : color.getColor(state, level, pos, tintIndex);
    }
}
