/*
 * Draws the offering on a legendary altar station and, while its ceremony runs, the light effects
 * around it. render places the bobbing, spinning item first, and returns early when the altar is
 * empty or idle. Only during a run does it open the LIGHT buffer, draw a pair of beams from each
 * charged pedestal crystal at the altar's offsets to the item's center, then draw sixteen orbiting
 * motes. beam builds two crossed quads per line and quad writes their vertices, both through the
 * pose stack the caller has placed at the station's block.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import dev.welremex.LegendaryAltar;
import dev.welremex.RuneDefinitions;
import dev.welremex.StationEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Extends RenderType only to reach its protected create method and its shader, transparency and
 * write-mask shards.
 */
final class LegendaryAltarRenderer extends RenderType {
    /**
     * Additive, unculled quads on a plain white texture with the eyes shader, writing color but
     * not depth, so overlapping beams and motes brighten each other instead of hiding one another.
     */
    private static final RenderType LIGHT = create("welremex_altar_light", DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.QUADS, 4096, false, true,
            CompositeState.builder().setShaderState(RENDERTYPE_EYES_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(ResourceLocation.withDefaultNamespace("textures/misc/white.png"), false, false))
                    .setTransparencyState(ADDITIVE_TRANSPARENCY).setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE).createCompositeState(false));

    static void render(StationEntity station, float partial, PoseStack poseStack, MultiBufferSource source,
                       int packedLight, int overlay) {
        LegendaryAltar altar = station.altar;
        // Nothing is drawn, not even the item, while the altar holds no offering.
        if (!altar.occupied()) {
            return;
        }
        Level level = station.getLevel();
        float time = level.getGameTime() + partial;
        float progress = altar.progress(partial);
        // The altar's own height plus a bob of 0.045 blocks that repeats about every 70 ticks (2π
        // / 0.09).
        double y = altar.height(partial) + Math.sin(time * 0.09D) * 0.045D;
        ItemStack item = altar.offering();
        var gem = RuneDefinitions.gem(item);
        // A gem known to RuneDefinitions takes its glow color from a stack of its first result
        // rather than from itself.
        ItemStack glowProxy = gem == null ? item : new ItemStack(gem.results().getFirst().get());
        int color = CoreVisuals.itemGlowColor(glowProxy);
        // Zero means CoreVisuals gave no color, so a fixed fallback keeps the effects visible.
        if (color == 0) {
            color = 0x99DDFF;
        }

        // Degrees per tick: 2 when idle; 3 + 8 * progress while running, e.g. progress 0.5 gives
        // 7. The running extra is summed over the ceremony's own ticks, so the angle never jumps
        // as the rate changes.
        float angle = time * 2F + (altar.running() ? progress * LegendaryAltar.DURATION * (1F + progress * 4F) : 0F);
        poseStack.pushPose();
        // Moves to the block's horizontal center before rotating, so the spin is about the item's
        // own vertical axis.
        poseStack.translate(0.5D, y, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(angle));
        poseStack.scale(0.85F, 0.85F, 0.85F);
        // Full block and sky light, so the offering stays lit in dark rooms.
        Minecraft.getInstance().getItemRenderer().renderStatic(item, ItemDisplayContext.GROUND, LightTexture.FULL_BRIGHT, overlay, poseStack, source, level, 0);
        poseStack.popPose();

        // Beams and motes appear only during the ceremony; an occupied idle altar shows just the
        // item.
        if (!altar.running()) {
            return;
        }
        VertexConsumer out = source.getBuffer(LIGHT);
        // Finds the item's center with the same 0.85 scale, spin angle and anchor as the draw
        // above, so the beams meet the visible item.
        Vec3 center = ChargeCrystalRenderer.itemCenter(item, 0.85F, angle, new Vec3(0.5D, y, 0.5D));
        for (BlockPos offset : LegendaryAltar.OFFSETS) {
            // An offset that holds no station, or a pedestal that is not charged, sends no beam.
            if (!(level.getBlockEntity(station.getBlockPos().offset(offset)) instanceof StationEntity pedestal) || !pedestal.charged()) {
                continue;
            }
            // The crystal center is relative to the pedestal; adding the offset moves it into this
            // station's block frame, which is the frame the pose stack uses.
            Vec3 start = ChargeCrystalRenderer.crystalCenter(pedestal, time).add(offset.getX(), offset.getY(), offset.getZ());
            // A wide faint halo (radius 0.045, alpha 0.12) under a thin bright core (radius 0.009,
            // alpha 0.8); additive blending sums the two.
            beam(out, poseStack.last(), start, center, 0.045F, color, 0.12F);
            beam(out, poseStack.last(), start, center, 0.009F, color, 0.8F);
        }
        // Sixteen motes, 22.5 degrees apart, circle the item at a radius swinging between 0.28 and
        // 0.48 and at a height within 0.20 of its center.
        for (int i = 0; i < 16; ++i) {
            double ringAngle = time * 0.055D + i * Math.PI * 2D / 16D;
            double radius = 0.38D + Math.sin(time * 0.04D + i) * 0.10D;
            Vec3 point = center.add(Math.cos(ringAngle) * radius, Math.sin(ringAngle * 2D + i) * 0.20D,
                    Math.sin(ringAngle) * radius);
            // Fixed X and Y half-extents give each mote a 0.036-block square facing along Z, which
            // is also seen from behind because culling is off.
            Vec3 sx = new Vec3(0.018D, 0.0D, 0.0D);
            Vec3 sy = new Vec3(0.0D, 0.018D, 0.0D);
            quad(out, poseStack.last(), point.subtract(sx).subtract(sy), point.add(sx).subtract(sy),
                    point.add(sx).add(sy), point.subtract(sx).add(sy), color, 0.65F);
        }
    }

    /**
     * Draws a line as two quads crossed at right angles about it, so the beam keeps its width from
     * most viewpoints; lateral is horizontal and perpendicular to the line, and vertical is
     * perpendicular to both.
     */
    private static void beam(VertexConsumer out, PoseStack.Pose pose, Vec3 start, Vec3 end, float radius, int color, float alpha) {
        Vec3 direction = end.subtract(start).normalize();
        Vec3 lateral = direction.cross(new Vec3(0.0D, 1.0D, 0.0D)).normalize().scale(radius);
        Vec3 vertical = direction.cross(lateral).normalize().scale(radius);
        quad(out, pose, start.subtract(lateral), start.add(lateral), end.add(lateral), end.subtract(lateral), color, alpha);
        quad(out, pose, start.subtract(vertical), start.add(vertical), end.add(vertical), end.subtract(vertical), color, alpha);
    }

    /**
     * Writes the corners in the order a, b, c, d. Alpha scales the RGB values, not the alpha
     * channel, because under additive blending a darker color is fainter light: 0x99DDFF at alpha
     * 0.12 gives red 153 * 0.12 = 18. The UV stays at the texture's center and the light is full
     * bright.
     */
    private static void quad(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int color, float alpha) {
        for (Vec3 point : new Vec3[]{a, b, c, d}) {
            out.addVertex(pose.pose(), (float) point.x, (float) point.y, (float) point.z)
                    .setColor((int) (((color >> 16) & 255) * alpha), (int) (((color >> 8) & 255) * alpha),
                            (int) ((color & 255) * alpha), 255)
                    .setUv(0.5F, 0.5F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT)
                    .setNormal(pose, 0.0F, 1.0F, 0.0F);
        }
    }

    /**
     * Matches RenderType's constructor; only the static render method and the LIGHT constant are
     * used.
     */
    private LegendaryAltarRenderer(String name, VertexFormat format, VertexFormat.Mode mode, int size,
                                   boolean crumbling, boolean sort, Runnable before, Runnable after) {
        super(name, format, mode, size, crumbling, sort, before, after);
    }
}
