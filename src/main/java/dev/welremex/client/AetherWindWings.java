/*
 * Draws two mirrored wings of six glowing feather ribbons, each a quadratic Bezier curve that
 * waves over time. render sets a swaying, mirrored pose for each side and calls ribbon three times
 * per feather: a wide pale body, a thin bright core and a short streak that slides outward. ribbon
 * splits a t range into quads, and point places each corner.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Flowing wind-ribbon wings drawn as curved, tapered feather strips on both sides. */
final class AetherWindWings {
    /**
     * The white texture is always sampled at its centre, so only the vertex colours decide how the
     * ribbons look.
     */
    private static final RenderType WIND = RenderType.entityTranslucentEmissive(
            ResourceLocation.withDefaultNamespace("textures/misc/white.png"));
    /**
     * Each segment adds one quad, so a full ribbon from t 0 to 1 is 20 quads.
     */
    private static final int SEGMENTS = 20;

    private AetherWindWings() {}

    static void render(PoseStack pose, MultiBufferSource buffers, float time) {
        VertexConsumer wind = buffers.getBuffer(WIND);
        // side is -1 for one wing and 1 for the other; it both flips the sway angle and mirrors X
        // below.
        for (int side = -1; side <= 1; side += 2) {
            pose.pushPose();
            pose.mulPose(Axis.YP.rotation(side * (-0.28F + Mth.sin(time * 0.09F) * 0.055F)));
            pose.scale(side, 1.0F, 1.0F);
            for (int feather = 0; feather < 6; feather++) {
                ribbon(wind, pose.last(), time, feather, 0.0F, 1.0F, 0.105F, 100, 155, 225, 255);
                ribbon(wind, pose.last(), time, feather, 0.0F, 1.0F, 0.018F, 210, 230, 252, 255);
                // The streak covers t from cycle - 0.17 to cycle, clamped to 0.05..0.97. For
                // example, cycle 0.5 gives 0.33..0.5. It is skipped when cycle is at or below 0.05
                // or at or above 1.14, which leaves a gap before the next pass.
                float cycle = (time * 0.025F + feather * 0.17F) % 1.3F;
                float start = Math.max(0.05F, cycle - 0.17F);
                float end = Math.min(0.97F, cycle);
                if (end > start) ribbon(wind, pose.last(), time, feather, start, end, 0.027F, 200, 240, 255, 255);
            }
            pose.popPose();
        }
    }

    private static void ribbon(VertexConsumer wind, PoseStack.Pose pose, float time, int feather,
                               float start, float end, float width, int alpha, int red, int green, int blue) {
        for (int segment = 0; segment < SEGMENTS; segment++) {
            float currentT = Mth.lerp(segment / (float) SEGMENTS, start, end);
            float nextT = Mth.lerp((segment + 1) / (float) SEGMENTS, start, end);
            point(wind, pose, time, feather, currentT, -width, alpha, red, green, blue);
            point(wind, pose, time, feather, nextT, -width, alpha, red, green, blue);
            point(wind, pose, time, feather, nextT, width, alpha, red, green, blue);
            point(wind, pose, time, feather, currentT, width, alpha, red, green, blue);
        }
    }

    private static void point(VertexConsumer wind, PoseStack.Pose pose, float time, int feather,
                              float t, float width, int alpha, int red, int green, int blue) {
        // The curve runs from a root at (0.1, rootY) through a control point to the tip. Each
        // higher feather starts a little higher and has a shorter tip.
        float rootY = 0.035F * feather;
        float controlX = 0.72F;
        float controlY = -0.85F + feather * 0.21F;
        float tipX = 1.85F - feather * 0.17F;
        float tipY = -0.38F + feather * 0.23F;
        float inv = 1.0F - t;
        // At t 0.5 on feather 0: x = 0.25*0.1 + 0.5*0.72 + 0.25*1.85 = 0.8475.
        float x = inv * inv * 0.1F + 2.0F * inv * t * controlX + t * t * tipX;
        float y = inv * inv * rootY + 2.0F * inv * t * controlY + t * t * tipY;
        float tangentX = 2.0F * inv * (controlX - 0.1F) + 2.0F * t * (tipX - controlX);
        float tangentY = 2.0F * inv * (controlY - rootY) + 2.0F * t * (tipY - controlY);
        float tangentLength = Mth.sqrt(tangentX * tangentX + tangentY * tangentY);
        // sin(pi*t) is 0 at both ends and 1 at t 0.5, so width and alpha fade to nothing at the
        // root and at the tip.
        float taper = Mth.sin((float) Math.PI * t);
        // The t*t factor keeps the root still while the outer part waves, and the feather term
        // puts each feather out of step with its neighbours.
        float flap = Mth.sin(time * 0.13F - t * 5.0F + feather * 0.65F) * t * t;
        y += flap * 0.055F;
        float z = 0.12F + t * 0.32F + feather * 0.035F * t + flap * 0.12F;
        float thickness = width * Mth.sqrt(Math.max(0.0F, taper));
        float offsetX = tangentY / tangentLength * thickness;
        float offsetY = tangentX / tangentLength * thickness;
        wind.addVertex(pose.pose(), x - offsetX, y + offsetY, z)
                .setColor(red, green, blue, (int) (alpha * taper))
                .setUv(0.5F, 0.5F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(pose, 0.0F, 0.0F, 1.0F);
    }
}
