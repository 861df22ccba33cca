// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** A plain humanoid in pixels, y down: head on top of the body at y 0, arms beside it, legs from y 12 to the feet at 24. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head = new ModelPart(-4, -8, -4, 8, 8, 8, 0, 0, 0);
    public final ModelPart body = new ModelPart(-4, 0, -2, 8, 12, 4, 0, 0, 0);
    public final ModelPart rightArm = new ModelPart(-3, -2, -2, 4, 12, 4, -5, 2, 0);
    public final ModelPart leftArm = new ModelPart(-1, -2, -2, 4, 12, 4, 5, 2, 0);
    public final ModelPart rightLeg = new ModelPart(-2, 0, -2, 4, 12, 4, -1.9F, 12, 0);
    public final ModelPart leftLeg = new ModelPart(-2, 0, -2, 4, 12, 4, 1.9F, 12, 0);

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer out, int light, int overlay, int color) {
        for (ModelPart part : List.of(head, body, rightArm, leftArm, rightLeg, leftLeg)) part.render(pose, out, light, overlay, color);
    }
}
