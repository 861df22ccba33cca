// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;

import standin.Models;

/** One box (in pixels, relative to the pivot x, y, z) turned by xRot, yRot, zRot about the pivot. */
public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    /**
     * There is only one box and no child parts, while the game's part holds a list of cubes and
     * named children.
     */
    private final float[] box;

    public ModelPart(float minX, float minY, float minZ, float width, float height, float depth, float x, float y, float z) {
        box = new float[]{minX / 16, minY / 16, minZ / 16, (minX + width) / 16, (minY + height) / 16, (minZ + depth) / 16};
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    /** The six faces, each with the whole texture. */
    public void render(PoseStack pose, VertexConsumer out, int light, int overlay, int color) {
        if (!visible) return;
        pose.pushPose();
        translateAndRotate(pose);
        PoseStack.Pose last = pose.last();
        float[] uv = {0, 0, 0, 1, 1, 1, 1, 0};
        for (Direction face : Direction.values()) {
            float[][] corners = Models.corners(face, box);
            for (int i = 0; i < 4; i++) {
                out.addVertex(last.pose(), corners[i][0], corners[i][1], corners[i][2]).setColor(color).setUv(uv[i * 2], uv[i * 2 + 1])
                        .setOverlay(overlay).setLight(light).setNormal(last, face.getStepX(), face.getStepY(), face.getStepZ());
            }
        }
        pose.popPose();
    }
}
