/*
 * Renders a station block entity: the altar is always drawn, and when the station is charged and
 * the altar unoccupied, its crystal floats above it, bobbing and spinning. Height and spin are
 * shared helpers, so crystalCenter can work out the drawn crystal's centre for the same time
 * value.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.welremex.StationEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Renders the altar and, once charged with the altar unoccupied, a crystal floating above it. */
public final class ChargeCrystalRenderer implements BlockEntityRenderer<StationEntity> {
    /**
     * The per-position phase puts nearby stations out of step. At x 10, z 5 it is 9, which also
     * turns the spin by 270 degrees.
     */
    private static float phase(BlockPos pos) { return pos.getX() * 0.7F + pos.getZ() * 0.4F; }
    private static double floatingHeight(BlockPos pos, float time) {
        // The crystal bobs between 1.255 and 1.385 blocks above the block's base.
        return 1.32 + Math.sin(time * 0.08 + phase(pos)) * 0.065;
    }

    /** Offsets the origin by the item model's scaled and rotated ground transform translation. */
    static Vec3 itemCenter(ItemStack stack, float scale, float degrees, Vec3 origin) {
        BakedModel model = Minecraft.getInstance().getItemRenderer().getModel(stack, null, null, 0);
        Vector3f local = new Vector3f(model.getTransforms().getTransform(ItemDisplayContext.GROUND).translation);
        // The steps follow render's order of translate, rotate, then scale: the GROUND translation
        // is scaled, then turned about Y by the same angle.
        local.mul(scale).rotateY((float) Math.toRadians(degrees));
        return origin.add(local.x(), local.y(), local.z());
    }

    static Vec3 crystalCenter(StationEntity station, float time) {
        BlockPos pos = station.getBlockPos();
        return itemCenter(station.crystal(), 0.75F, time * 2F + phase(pos) * 30F,
                new Vec3(0.5, floatingHeight(pos, time), 0.5));
    }

    public ChargeCrystalRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(StationEntity station, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (station.getLevel() == null) return;
        LegendaryAltarRenderer.render(station, partialTick, pose, buffers, light, overlay);
        // The altar is drawn first, so an uncharged or occupied station still shows it.
        if (!station.charged() || station.altar.occupied()) return;
        float time = station.getLevel().getGameTime() + partialTick;
        float phase = phase(station.getBlockPos());
        pose.pushPose();
        pose.translate(0.5, floatingHeight(station.getBlockPos(), time), 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(time * 2F + phase * 30F)); pose.scale(0.75F, 0.75F, 0.75F);
        // The block position serves as the seed, so each station gets a fixed but different seed.
        Minecraft.getInstance().getItemRenderer().renderStatic(station.crystal(), ItemDisplayContext.GROUND,
                light, overlay, pose, buffers, station.getLevel(), (int) station.getBlockPos().asLong());
        pose.popPose();
    }

    @Override public AABB getRenderBoundingBox(StationEntity station) {
        // The box spans 3 blocks each way and reaches 6 blocks up, which keeps the floating
        // crystal rendered when its block is off-screen.
        return new AABB(station.getBlockPos()).inflate(3).expandTowards(0, 2, 0);
    }
}
