// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemTransform.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A model's "display" entry: rotation in degrees, translation in blocks, scale. */
public class ItemTransform {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));
    public final Vector3f rotation;
    public final Vector3f translation;
    public final Vector3f scale;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.rotation = rotation;
        this.translation = translation;
        this.scale = scale;
    }

    /** The left hand mirrors across x. */
    public void apply(boolean leftHand, PoseStack pose) {
        float flip = leftHand ? -1 : 1;
        pose.translate(flip * translation.x, translation.y, translation.z);
        pose.mulPose(new Quaternionf().rotationXYZ((float) Math.toRadians(rotation.x),
                flip * (float) Math.toRadians(rotation.y), flip * (float) Math.toRadians(rotation.z)));
        pose.scale(scale.x, scale.y, scale.z);
    }
}
