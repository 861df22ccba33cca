// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    /**
     * Served by standin.Models instead of the game's shaper.
     */
    public BakedModel getBlockModel(BlockState state) { return standin.Models.block(state); }
    public ModelBlockRenderer getModelRenderer() { return modelRenderer; }
}
