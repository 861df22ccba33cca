// Stand-in for Minecraft's net.minecraft.client.renderer.block.ModelBlockRenderer.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import standin.Models;

public class ModelBlockRenderer {
    /** Every face's quads and the unculled ones, tinted quads multiplied by red, green and blue. */
    public void renderModel(PoseStack.Pose pose, VertexConsumer out, BlockState state, BakedModel model, float red,
                            float green, float blue, int light, int overlay, ModelData data, RenderType type) {
        for (Direction side : Models.SIDES) {
            for (BakedQuad quad : model.getQuads(state, side, RandomSource.create(42L), data, type)) {
                boolean tint = quad.isTinted();
                Models.putQuad(out, pose, quad, tint ? red : 1, tint ? green : 1, tint ? blue : 1, light, overlay);
            }
        }
    }
}
