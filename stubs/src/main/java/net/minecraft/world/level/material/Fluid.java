// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid.
package net.minecraft.world.level.material;

/** A kind of fluid; its block-level state is one shared FluidState. */
public class Fluid {
    private final FluidState state = new FluidState(this);

    public FluidState defaultFluidState() { return state; }
}
