// Stand-in for Minecraft's net.minecraft.client.color.block.BlockColors.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** No tint handlers are registered, so every block is untinted (-1). */
public class BlockColors {
    public int getColor(BlockState state, Level level, BlockPos pos, int tintIndex) { return -1; }
}
