// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import standin.Models;

/** Draws item models' quads into buffer sources (recorded, no GPU). */
public class ItemRenderer {
    private BlockEntityWithoutLevelRenderer blockEntityRenderer;

    /** The stack's baked model (the missing model when it has none) after its overrides. */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        BakedModel model = Models.item(stack.getItem());
        BakedModel resolved = model.getOverrides().resolve(model, stack, level instanceof ClientLevel client ? client : null, entity, seed);
        return resolved == null ? Models.missing() : resolved;
    }

    /**
     * Built on first call from the Minecraft instance; the game's comes in through the
     * constructor.
     */
    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() {
        if (blockEntityRenderer == null) {
            Minecraft mc = Minecraft.getInstance();
            blockEntityRenderer = new BlockEntityWithoutLevelRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
        }
        return blockEntityRenderer;
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffers, Level level, int seed) {
        renderStatic(null, stack, context, false, pose, buffers, level, light, overlay, seed);
    }

    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                             MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
        if (!stack.isEmpty()) render(stack, context, leftHand, pose, buffers, light, overlay, getModel(stack, level, entity, seed));
    }

    /** The model's display transform, then its custom renderer or each render pass's quads per render type. */
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay, BakedModel model) {
        if (stack.isEmpty()) return;
        pose.pushPose();
        model = model.applyTransform(context, pose, leftHand);
        pose.translate(-0.5, -0.5, -0.5);
        if (model.isCustomRenderer()) {
            IClientItemExtensions.of(stack).getCustomRenderer().renderByItem(stack, context, pose, buffers, light, overlay);
        } else {
            // Fabulous is always true here; the game passes false for some block items outside the
            // GUI and first person views.
            for (BakedModel pass : model.getRenderPasses(stack, true)) {
                for (RenderType type : pass.getRenderTypes(stack, true)) {
                    // Always the direct foil buffer, which the game uses only when fabulous is
                    // true.
                    renderModelLists(pass, stack, light, overlay, pose, getFoilBufferDirect(buffers, type, true, stack.hasFoil()));
                }
            }
        }
        pose.popPose();
    }

    /** Every face's quads and the unculled ones, untinted. */
    public void renderModelLists(BakedModel model, ItemStack stack, int light, int overlay, PoseStack pose, VertexConsumer out) {
        for (Direction side : Models.SIDES) {
            for (BakedQuad quad : model.getQuads(null, side, RandomSource.create(42L))) {
                // Tint is never applied; the game colours tinted quads with its item colours.
                Models.putQuad(out, pose.last(), quad, 1, 1, 1, light, overlay);
            }
        }
    }

    /** With foil, every vertex goes to the glint buffer too. */
    public static VertexConsumer getFoilBufferDirect(MultiBufferSource buffers, RenderType type, boolean item, boolean foil) {
        VertexConsumer base = buffers.getBuffer(type);
        if (!foil) return base;
        // The item flag is ignored: entity glint is taken even where the game, for items, takes
        // glintDirect.
        VertexConsumer glint = buffers.getBuffer(RenderType.entityGlintDirect());
        return new VertexConsumer() {
            @Override public VertexConsumer addVertex(float x, float y, float z) { glint.addVertex(x, y, z); base.addVertex(x, y, z); return this; }
            @Override public VertexConsumer setColor(int r, int g, int b, int a) { glint.setColor(r, g, b, a); base.setColor(r, g, b, a); return this; }
            @Override public VertexConsumer setUv(float u, float v) { glint.setUv(u, v); base.setUv(u, v); return this; }
            @Override public VertexConsumer setUv1(int u, int v) { glint.setUv1(u, v); base.setUv1(u, v); return this; }
            @Override public VertexConsumer setUv2(int u, int v) { glint.setUv2(u, v); base.setUv2(u, v); return this; }
            @Override public VertexConsumer setNormal(float x, float y, float z) { glint.setNormal(x, y, z); base.setNormal(x, y, z); return this; }
        };
    }
}
