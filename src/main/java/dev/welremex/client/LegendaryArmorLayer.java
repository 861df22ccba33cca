/*
 * Adds a render layer to living-entity renderers that draws two extra effects. While an entity
 * glides through the rune ability without an elytra in its chest slot, wings are drawn on its
 * torso. While it has the frozen guard effect and wears frostveil armor, one shield per effect
 * level circles it. attach adds the layer when renderers are set up, and render runs each frame.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.welremex.LegendaryRunes;
import dev.welremex.WelreMex;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;

public final class LegendaryArmorLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    public LegendaryArmorLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    /**
     * Renderers arrive with unknown generic types, hence the raw cast; non-living renderers are
     * skipped and get no layer.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void attach(EntityRenderer<?> renderer) {
        if (renderer instanceof LivingEntityRenderer living) {
            living.addLayer(new LegendaryArmorLayer<>(living));
        }
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource source, int light, T entity,
                       float limb, float limbSpeed, float partial, float ageInTicks, float yaw, float pitch) {
        // Invisible entities show neither wings nor shields.
        if (entity.isInvisible()) {
            return;
        }
        // An equipped elytra already draws its own wings, so these wings are drawn only for rune
        // gliding without one.
        if (entity.isFallFlying() && LegendaryRunes.canGlide(entity)
                && !entity.getItemBySlot(EquipmentSlot.CHEST).is(Items.ELYTRA)) {
            poseStack.pushPose();
            // On humanoid models the wings follow the body part's pose; other models leave the
            // pose at the layer's origin.
            if (getParentModel() instanceof HumanoidModel<?> model) {
                model.body.translateAndRotate(poseStack);
            }
            poseStack.translate(0.0D, 0.12D, 0.18D);
            AetherWindWings.render(poseStack, source, ageInTicks);
            poseStack.popPose();
        }
        MobEffectInstance guard = entity.getEffect(WelreMex.FROZEN_GUARD);
        // The effect and frostveil armor are both needed; either one alone draws nothing.
        if (guard == null || !LegendaryRunes.armor(entity).equals("frostveil")) {
            return;
        }
        // There are amplifier + 1 shields, so amplifier 2 gives three. The spacing is fixed at 72
        // degrees, so a sixth shield would overlap the first.
        for (int i = 0; i <= guard.getAmplifier(); ++i) {
            double angle = ageInTicks * 0.04D + i * Math.PI * 2D / 5D;
            poseStack.pushPose();
            poseStack.translate(Math.cos(angle) * 0.9D, 0.5D, Math.sin(angle) * 0.9D);
            // Turns each shield by its orbit angle, so every shield keeps the same facing relative
            // to the entity as it circles at radius 0.9.
            poseStack.mulPose(Axis.YP.rotation((float) (Math.PI / 2D - angle)));
            FrostveilShieldModel.render(poseStack, source, light);
            poseStack.popPose();
        }
    }
}
