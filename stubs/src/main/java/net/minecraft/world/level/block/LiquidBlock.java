// Stand-in for Minecraft's net.minecraft.world.level.block.LiquidBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/** A block made of a fluid (water, lava): not solid, drawn by its fluid. */
public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties.liquid());
        this.fluid = fluid;
    }

    @Override protected FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
}
