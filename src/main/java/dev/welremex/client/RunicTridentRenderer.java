/*
 * Draws the trident through the stock item renderer and then, if a core is installed, overlays the
 * runes fitted to it. The runes are built as a RuneModel.Overlay on the core's model and written
 * to a cutout block-atlas buffer, with glint when the trident has foil. They use the same pose and
 * light as the trident.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.welremex.CoreData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

final class RunicTridentRenderer extends BlockEntityWithoutLevelRenderer {
    RunicTridentRenderer() {
        // Takes the client's live dispatcher and entity models, so it can only be built once the
        // game is running; RunicClient creates it lazily.
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                             MultiBufferSource source, int packedLight, int overlay) {
        ItemRenderer renderer = Minecraft.getInstance().getItemRenderer();
        // The stock renderer draws the trident first, and the runes go on top.
        renderer.getBlockEntityRenderer().renderByItem(stack, context, poseStack, source, packedLight, overlay);
        ItemStack core = CoreData.installed(stack);
        // Without an installed core only the plain trident is drawn.
        if (CoreData.capacity(core) == 0) {
            return;
        }

        // The core's model only serves as the base for the Overlay, which draws just the fitted
        // quads.
        BakedModel model = renderer.getModel(core, null, null, 0);
        RuneModel.Overlay runeModel = new RuneModel.Overlay(model, CoreVisuals.fitting(core, stack));
        // Adds the enchantment glint to the rune quads when the trident has foil.
        VertexConsumer buffer = ItemRenderer.getFoilBufferDirect(
                source, RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS), true, stack.hasFoil());
        renderer.renderModelLists(runeModel, stack, packedLight, overlay, poseStack, buffer);
    }
}
