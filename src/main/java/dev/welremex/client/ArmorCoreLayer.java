package dev.welremex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.welremex.CoreData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Renders the installed, complete armor cores of worn armor on humanoid models.
 */
public final class ArmorCoreLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    /**
     * Positions the core for one armor item in pose space. Returning false skips the core for
     * that slot.
     */
    @FunctionalInterface
    public interface Adapter {
        boolean position(LivingEntity entity, ItemStack armor, EquipmentSlot slot,
                         HumanoidModel<?> model, PoseStack pose);
    }

    private static final Map<Item, Adapter> ADAPTERS = new HashMap<>();

    /** Opt one armor item into layer rendering with your own pose logic. */
    public static void registerAdapter(Item armor, Adapter adapter) {
        // Registering the same item again replaces its adapter.
        ADAPTERS.put(Objects.requireNonNull(armor), Objects.requireNonNull(adapter));
    }

    public ArmorCoreLayer(RenderLayerParent<T, M> parent) { super(parent); }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void attach(EntityRenderer<?> renderer) {
        // Raw types are used because the renderer's generic parameters are unknown here. Only
        // renderers with a humanoid model get the layer.
        if (renderer instanceof LivingEntityRenderer living
                && living.getModel() instanceof HumanoidModel) {
            living.addLayer(new ArmorCoreLayer<>(living));
        }
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int light, T entity, float limbSwing,
                       float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Invisible entities show no cores at all.
        if (entity.isInvisible()) return;
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            ItemStack armor = entity.getItemBySlot(slot);
            ItemStack core = CoreData.installed(armor);
            // A core is drawn only when it is an armor core and complete.
            if (!CoreData.armor(core) || !CoreData.complete(core)) continue;
            pose.pushPose();
            try { /* An exception must not leave the shared pose stack offset. */
                Adapter adapter = ADAPTERS.get(armor.getItem());
                if (adapter != null) {
                    // A continue inside the try still runs the finally, so the pushed pose is
                    // always popped.
                    if (!adapter.position(entity, armor, slot, getParentModel(), pose)) continue;
                } else {
                    /* The default placement only covers plain armor items with stock rendering on
                       adult models; anything else needs its own adapter. */
                    if (!(armor.getItem() instanceof ArmorItem)
                            || IClientItemExtensions.of(armor) != IClientItemExtensions.DEFAULT
                            || getParentModel().young) continue;
                    /* Mount point for this slot from the loaded visual resources. */
                    var worn = CoreVisualResources.current().worn().get(slot.getName());
                    // Slots with no mount entry, an unknown part name or a hidden part are
                    // skipped; only head, body and legs can be mount parts.
                    if (worn == null) continue;
                    ModelPart part = switch (worn.part()) {
                        case "head" -> getParentModel().head;
                        case "body" -> getParentModel().body;
                        case "left_leg" -> getParentModel().leftLeg;
                        case "right_leg" -> getParentModel().rightLeg;
                        default -> null;
                    };
                    if (part == null || !part.visible) continue;
                    part.translateAndRotate(pose);
                    /* Offset within the bone, then flip about X so the item is upright. */
                    pose.translate(worn.x(), worn.y(), worn.z());
                    pose.mulPose(Axis.XP.rotationDegrees(180.0F));
                    pose.scale(worn.scale(), worn.scale(), worn.scale());
                }
                // The seed differs per slot, so each core renders with its own seed. The glow then
                // draws in this same pose.
                Minecraft.getInstance().getItemRenderer().renderStatic(entity, core, ItemDisplayContext.NONE,
                        false, pose, buffer, entity.level(), light, OverlayTexture.NO_OVERLAY,
                        entity.getId() + slot.ordinal());
                ArmorCoreGlow.render(pose, buffer, core);
            } finally {
                pose.popPose();
            }
        }
    }
}
