/*
 * Draws a slam entity as a translucent greatsword that charges, swings toward a point on the
 * ground and, after impact, leaves glowing cracks, a wave sweeping along the slam path, a spark
 * burst at the tip and tumbling block debris. render derives fade and intensity from the entity's
 * age and impact age, draws the swing trail and the sword, then hands off to ground. ground builds
 * the impact geometry through prepare on first use and caches it per entity in a weak map. Random
 * draws are seeded from the entity UUID, so cracks and debris look the same on every frame.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.welremex.LegendaryRunes;
import dev.welremex.WelreMex;
import dev.welremex.VoidstoneSlamEntity;
import dev.welremex.VoidstoneSurfaces;
import dev.welremex.VoidstoneSurfaces.Surface;
import dev.welremex.VoidstoneVisuals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

public final class VoidstoneSlamRenderer extends EntityRenderer<VoidstoneSlamEntity> {
    public static final ResourceLocation TEXTURE =
            WelreMex.id("textures/effect/voidstone_hologram.png");
    private static final RenderType BODY = RenderType.entityTranslucentEmissive(TEXTURE);
    private static final RenderType ACCENTS = VoidstoneRenderTypes.ACCENTS;
    /**
     * Uses the block atlas so the UVs of the baked block models drawn as debris resolve.
     */
    private static final RenderType DEBRIS = RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);
    /**
     * Weak keys let an entry drop once the entity is no longer referenced elsewhere; entries are
     * filled lazily by ground.
     */
    private final Map<VoidstoneSlamEntity, ImpactGeometry> impacts = new WeakHashMap<>();

    public VoidstoneSlamRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 0f;
    }

    @Override
    public ResourceLocation getTextureLocation(VoidstoneSlamEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(VoidstoneSlamEntity entity, float yaw, float partial, PoseStack pose,
            MultiBufferSource buffers, int light) {
        float age = entity.age(partial);
        float after = entity.impactAge(partial);
        // Nothing is drawn before spawn, nor from AFTERMATH_TICKS (28) after impact, where the fade
        // below reaches zero.
        if (age < 0f || after >= VoidstoneVisuals.AFTERMATH_TICKS) return;

        // Before impact the effect fades in over 9 ticks (age 4.5 gives 0.5); after impact it
        // holds at full until HOLD_TICKS, then falls linearly to zero at AFTERMATH_TICKS, giving
        // 0.5 halfway between them.
        float fade = after < 0f
                ? Mth.clamp(age / 9f, 0f, 1f)
                : 1f - Mth.clamp((after - VoidstoneVisuals.HOLD_TICKS)
                        / (VoidstoneVisuals.AFTERMATH_TICKS - VoidstoneVisuals.HOLD_TICKS), 0f, 1f);
        // Brightness rises from 0.45 at spawn to 1 at CHARGE_TICKS; half way through the charge it
        // is 0.45 + 0.275 = 0.725, before the fade is applied.
        float intensity = (0.45f + 0.55f * Mth.clamp(age / VoidstoneVisuals.CHARGE_TICKS, 0f, 1f)) * fade;

        Vec3 direction = entity.direction();
        // Once impacted the blade aims at the entity's recorded tip; until then it aims at the
        // ground sampled SLAM_LENGTH ahead, or at that flat point when no surface is found.
        Vec3 target = entity.impacted() ? entity.tip()
                : VoidstoneSurfaces.sample(entity.level(),
                        entity.position().add(direction.scale(LegendaryRunes.SLAM_LENGTH)), entity.getY())
                        .map(VoidstoneSurfaces.Surface::point)
                        .orElse(entity.position().add(direction.scale(LegendaryRunes.SLAM_LENGTH)));
        // The pivot sits 2 blocks up, the height the translate below settles at when swing reaches
        // 1. The angle is measured from straight up, so a target below the pivot gives more than
        // 90 degrees. lengthScale stretches the blade so its tip lands on the target.
        Vec3 delta = target.subtract(entity.position().add(0.0, 2.0, 0.0));
        float finalAngle = (float) Math.atan2(Math.hypot(delta.x, delta.z), delta.y - 0.06);
        float lengthScale = (float) (delta.length() / VoidstoneVisuals.SWORD_LENGTH);
        float swing = entity.impacted() ? 1f : swing(age);
        // While charging, the blade tilts back to -0.26 rad by SWING_START, then the cubic swing
        // carries it to finalAngle.
        float angle = entity.impacted()
                ? finalAngle
                : Mth.lerp(swing, -0.26f * Mth.clamp(age / VoidstoneVisuals.SWING_START, 0f, 1f), finalAngle);

        pose.pushPose();
        // Holds the sword 1.8 forward, 1.15 to the side and 0.7 higher while charging; the offset
        // shrinks to zero as swing reaches 1.
        pose.translate(
                (direction.x * 1.8 + direction.z * 1.15) * (1f - swing),
                2.0 + 0.7 * (1f - swing),
                (direction.z * 1.8 - direction.x * 1.15) * (1f - swing));
        pose.mulPose(Axis.YP.rotation((float) Math.atan2(direction.x, direction.z)));
        // Drawn after the yaw but before the tilt, so the trail computes its own blade angles in
        // the same yawed frame.
        trail(pose, buffers, age, after, finalAngle, lengthScale, intensity);
        pose.mulPose(Axis.XP.rotation(angle));
        pose.mulPose(Axis.YP.rotationDegrees(90f));
        pose.scale(1f, lengthScale, 1f);
        VoidstoneGreatswordModel.body(pose.last(), buffers.getBuffer(BODY), VoidstoneVisuals.BODY_ALPHA * intensity);
        VoidstoneGreatswordModel.accents(pose.last(), buffers.getBuffer(ACCENTS),
                VoidstoneVisuals.ACCENT_ALPHA * intensity, age);
        pose.popPose();

        // Runs after popPose, so impact effects are drawn in plain entity-relative coordinates.
        if (entity.impacted()) ground(entity, pose, buffers, after, light);
    }

    /**
     * Cubic ease-in that is 0 until SWING_START and 1 at CHARGE_TICKS; halfway between them it
     * gives 0.125.
     */
    private static float swing(float age) {
        float t = Mth.clamp((age - VoidstoneVisuals.SWING_START)
                / (VoidstoneVisuals.CHARGE_TICKS - VoidstoneVisuals.SWING_START), 0f, 1f);
        return t * t * t;
    }

    private static void trail(PoseStack pose, MultiBufferSource buffers, float age, float after,
            float finalAngle, float scale, float intensity) {
        // The trail only appears from age 31 and is gone 7 ticks after impact.
        if (age < 31f || after > 7f) return;
        // After impact the clock freezes at CHARGE_TICKS, so the ribbon keeps its final sweep
        // while fading linearly over 7 ticks.
        float clock = after < 0f ? Math.min(age, VoidstoneVisuals.CHARGE_TICKS) : VoidstoneVisuals.CHARGE_TICKS;
        float fade = after < 0f ? 1f : 1f - after / 7f;
        VertexConsumer vertices = buffers.getBuffer(ACCENTS);
        // Five segments, each covering 0.65 ticks of earlier swing, spanning from a quarter of the
        // blade length to the tip; alpha tapers from 0.13 for the newest to 0.026 for the oldest.
        for (int i = 0; i < 5; i++) {
            float a = Mth.lerp(swing(clock - i * 0.65f), -0.26f, finalAngle);
            float b = Mth.lerp(swing(clock - (i + 1) * 0.65f), -0.26f, finalAngle);
            double length = VoidstoneVisuals.SWORD_LENGTH * scale;
            // Rotation about X maps blade angle a to (0, cos a, sin a), the same plane the sword
            // is tilted in.
            Vec3 tipA = new Vec3(0.0, Math.cos(a) * length, Math.sin(a) * length);
            Vec3 tipB = new Vec3(0.0, Math.cos(b) * length, Math.sin(b) * length);
            VoidstoneGeometry.quad(vertices, pose.last(), tipA.scale(0.25), tipA, tipB,
                    tipB.scale(0.25), VoidstoneVisuals.VIOLET,
                    0.13f * (1f - i / 5f) * fade * intensity);
        }
    }

    /**
     * Works entirely in positions relative to the entity, so the cached result stays valid while
     * drawing.
     */
    private ImpactGeometry prepare(VoidstoneSlamEntity entity) {
        ArrayList<Crack> cracks = new ArrayList<>();
        ArrayList<Crack> waveEdges = new ArrayList<>();
        ArrayList<Surface> debris = new ArrayList<>();
        // The UUID seed makes the same crack layout come back if the entry is ever rebuilt.
        RandomSource random = RandomSource.create(entity.getUUID().getLeastSignificantBits());
        List<Surface> surfaces = entity.surfaces();
        Vec3 direction = entity.direction();
        Vec3 across = new Vec3(-direction.z, 0.0, direction.x);
        for (Surface surface : surfaces) {
            Vec3 point = surface.point();
            // A wave edge spans 0.46 to each side across the path and is kept only if both ends
            // stay within 0.12 of the surface height, so it lies on flat ground; it is lifted
            // 0.035 to sit above the blocks.
            Optional<Surface> p = VoidstoneSurfaces.sample(entity.level(),
                    point.add(across.scale(-0.46)), point.y);
            Optional<Surface> q = VoidstoneSurfaces.sample(entity.level(),
                    point.add(across.scale(0.46)), point.y);
            if (p.isPresent() && q.isPresent()
                    && Math.abs(p.get().point().y - point.y) < 0.12
                    && Math.abs(q.get().point().y - point.y) < 0.12) {
                waveEdges.add(new Crack(
                        p.get().point().subtract(entity.position()).add(0.0, 0.035, 0.0),
                        q.get().point().subtract(entity.position()).add(0.0, 0.035, 0.0)));
            }

            // Two random 0.70-long branches per surface point. Branches are dropped if they end
            // behind the origin, past SLAM_LENGTH or more than 2.5 to the side. Both the end and
            // the midpoint must stay within 0.12 of the height, which gives two segments lifted
            // 0.026.
            for (int branch = 0; branch < 2; branch++) {
                float angle = random.nextFloat() * 6.2831855f;
                Vec3 to = point.add(Math.cos(angle) * 0.70, 0.0, Math.sin(angle) * 0.70);
                Vec3 local = to.subtract(entity.position());
                if (local.dot(direction) < 0.0 || local.dot(direction) > LegendaryRunes.SLAM_LENGTH
                        || Math.abs(local.dot(across)) > 2.5) continue;
                Optional<Surface> supported = VoidstoneSurfaces.sample(entity.level(), to, point.y);
                Optional<Surface> middle = VoidstoneSurfaces.sample(entity.level(),
                        point.lerp(to, 0.5), point.y);
                if (supported.isPresent() && middle.isPresent()
                        && Math.abs(supported.get().point().y - point.y) < 0.12
                        && Math.abs(middle.get().point().y - point.y) < 0.12) {
                    Vec3 a = point.subtract(entity.position()).add(0.0, 0.026, 0.0);
                    Vec3 b = middle.get().point().subtract(entity.position()).add(0.0, 0.026, 0.0);
                    Vec3 c = supported.get().point().subtract(entity.position()).add(0.0, 0.026, 0.0);
                    cracks.add(new Crack(a, b));
                    cracks.add(new Crack(b, c));
                }
            }
        }

        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
        ArrayList<Surface> candidates = new ArrayList<>(surfaces);
        // A UUID-seeded shuffle spreads the capped debris picks over the whole path while keeping
        // the choice stable.
        Collections.shuffle(candidates, new Random(entity.getUUID().getLeastSignificantBits()));
        for (Surface surface : candidates) {
            if (debris.size() >= VoidstoneVisuals.MAX_DEBRIS) break;
            BlockState state = surface.state();
            // Skips blocks with block entities or fluid, blocks that are not plain models, and
            // blocks that do not render as a full solid.
            if (state.hasBlockEntity() || !state.getFluidState().isEmpty()
                    || state.getRenderShape() != RenderShape.MODEL
                    || !state.isSolidRender(entity.level(), surface.block())) continue;
            BakedModel model = dispatcher.getBlockModel(state);
            if (model.isCustomRenderer()) continue;
            // Skips animated textures; limit(2) stops counting frames as soon as a second one is
            // found.
            if (model.getParticleIcon(ModelData.EMPTY).contents().getUniqueFrames().limit(2).count() > 1) continue;
            // Only models with a solid layer are kept, because debris draws them with
            // RenderType.solid().
            if (model.getRenderTypes(state, RandomSource.create(0), ModelData.EMPTY)
                    .contains(RenderType.solid()))
                debris.add(surface);
        }
        return new ImpactGeometry(List.copyOf(cracks), List.copyOf(waveEdges), List.copyOf(debris));
    }

    private void ground(VoidstoneSlamEntity entity, PoseStack pose, MultiBufferSource buffers,
            float after, int light) {
        // prepare runs on the first impacted frame for this entity and is reused afterwards.
        ImpactGeometry geometry = impacts.computeIfAbsent(entity, this::prepare);
        VertexConsumer vertices = buffers.getBuffer(ACCENTS);
        Vec3 origin = entity.position();
        // Cracks stay at full strength until 8 ticks after impact and vanish at 26.
        float fade = 1f - Mth.clamp((after - 8f) / 18f, 0f, 1f);
        for (Crack crack : geometry.cracks) {
            // A wide violet glow at half alpha, then a thin lavender core 0.003 above it.
            VoidstoneGeometry.line(vertices, pose.last(), crack.a, crack.b, 0.095f,
                    VoidstoneVisuals.VIOLET, fade * 0.50f, true);
            VoidstoneGeometry.line(vertices, pose.last(), crack.a.add(0.0, 0.003, 0.0),
                    crack.b.add(0.0, 0.003, 0.0), 0.028f, VoidstoneVisuals.LAVENDER, fade * 0.80f, true);
        }

        Vec3 forward = entity.direction();
        Vec3 side = new Vec3(-forward.z, 0.0, forward.x);
        for (Crack edge : geometry.waveEdges) {
            Vec3 center = edge.a.add(edge.b).scale(0.5);
            // Normalised position along the path: 0 at 8 forward, 1 at the origin, plus 0.04 per
            // block of sideways offset. The front sits at after / 8 and lights edges within 0.2 of
            // it. For an edge 4 forward on the centre line at after = 4, wave = 1 * (1 - 4/13) ≈
            // 0.69.
            double distance = (8.0 - center.dot(forward)) / 8.0 + Math.abs(center.dot(side)) * 0.04;
            float wave = Mth.clamp(1f - (float) Math.abs(distance - after / 8f) * 5f, 0f, 1f)
                    * (1f - Mth.clamp(after / 13f, 0f, 1f));
            if (wave <= 0f) continue;
            VoidstoneGeometry.line(vertices, pose.last(), edge.a, edge.b, 0.140f,
                    VoidstoneVisuals.LAVENDER, wave * 0.85f, true);
        }

        // Ten sparks radiate from the tip; their reach grows from 0.40 by 0.16 per tick while
        // their rise drops from 1.3 to 0 over 7 ticks.
        if (after < 7f && entity.hasContact()) {
            Vec3 tip = entity.tip().subtract(origin).add(0.0, 0.06, 0.0);
            for (int i = 0; i < 10; i++) {
                double a = i * Math.PI * 2.0 / 10.0;
                Vec3 end = tip.add(Math.cos(a) * (0.40 + after * 0.16),
                        (1f - after / 7f) * 1.3,
                        Math.sin(a) * (0.40 + after * 0.16));
                VoidstoneGeometry.line(vertices, pose.last(), tip, end, 0.055f,
                        VoidstoneVisuals.LAVENDER, (1f - after / 7f) * 0.80f, false);
            }
        }
        debris(entity, geometry, pose, buffers, after, light);
    }

    private void debris(VoidstoneSlamEntity entity, ImpactGeometry geometry, PoseStack pose,
            MultiBufferSource buffers, float after, int light) {
        // Opaque until 12 ticks after impact, fully transparent at DEBRIS_TICKS (23).
        if (after >= VoidstoneVisuals.DEBRIS_TICKS) return;
        // Reseeded every frame so each piece gets the same draws; every draw happens before the
        // skip below, so hiding one piece does not shift the values of later ones.
        RandomSource random = RandomSource.create(entity.getUUID().getMostSignificantBits());
        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
        // For example, at after = 17.5 alpha is 1 - 5.5/11 = 0.5.
        float alpha = 1f - Mth.clamp((after - 12f) / 11f, 0f, 1f);
        FadingVertices vertices = new FadingVertices(buffers.getBuffer(DEBRIS), alpha);
        for (Surface surface : geometry.debris) {
            Vec3 local = surface.point().subtract(entity.position());
            // Pieces fly horizontally away from a point 4 blocks along the slam direction.
            Vec3 radial = local.subtract(entity.direction().scale(4.0)).multiply(1, 0, 1).normalize();
            double speed = 0.022 + random.nextDouble() * 0.035;
            double up = 0.14 + random.nextDouble() * 0.13;
            // Parabolic arc: up = 0.2 at after = 10 gives 0.7.
            double height = up * after - 0.013 * after * after;
            float size = 0.28f + random.nextFloat() * 0.24f;
            float rx = random.nextFloat() * 360f;
            float rz = random.nextFloat() * 360f;
            float spin = 5f + random.nextFloat() * 9f;
            // A piece is hidden once it falls 0.15 below its start; with up = 0.14 the arc returns
            // to zero at about after = 10.8.
            if (height < -0.15) continue;
            pose.pushPose();
            pose.translate(local.x + radial.x * speed * after,
                    local.y + height + size * 0.40,
                    local.z + radial.z * speed * after);
            pose.mulPose(Axis.XP.rotationDegrees(rx + after * spin));
            pose.mulPose(Axis.ZP.rotationDegrees(rz + after * spin * 0.7f));
            pose.scale(size, size * 0.65f, size * 0.85f);
            // Applied last, so the unit block model is centred and rotation and scaling act about
            // its middle.
            pose.translate(-0.5, -0.5, -0.5);
            int tint = Minecraft.getInstance().getBlockColors()
                    .getColor(surface.state(), entity.level(), surface.block(), 0);
            // -1 means the block has no tint, so white is used and the model's own colours stay
            // unchanged.
            if (tint == -1) tint = 0xffffff;
            dispatcher.getModelRenderer().renderModel(pose.last(), vertices, surface.state(),
                    dispatcher.getBlockModel(surface.state()),
                    ((tint >> 16) & 255) / 255f, ((tint >> 8) & 255) / 255f, (tint & 255) / 255f,
                    light, OverlayTexture.NO_OVERLAY, ModelData.EMPTY, RenderType.solid());
            pose.popPose();
        }
    }

    private record Crack(Vec3 a, Vec3 b) { }

    private record ImpactGeometry(List<Crack> cracks, List<Crack> waveEdges,
            List<Surface> debris) { }

    /**
     * Passes each vertex through unchanged except for alpha, which is multiplied by the fade. Each
     * method returns the wrapper so chained calls keep going through it.
     */
    private record FadingVertices(VertexConsumer delegate, float alpha) implements VertexConsumer {
        @Override public VertexConsumer addVertex(float x, float y, float z) {
            delegate.addVertex(x, y, z);
            return this;
        }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) {
            delegate.setColor(r, g, b, (int) (a * alpha));
            return this;
        }
        @Override public VertexConsumer setUv(float u, float v) {
            delegate.setUv(u, v);
            return this;
        }
        @Override public VertexConsumer setUv1(int u, int v) {
            delegate.setUv1(u, v);
            return this;
        }
        @Override public VertexConsumer setUv2(int u, int v) {
            delegate.setUv2(u, v);
            return this;
        }
        @Override public VertexConsumer setNormal(float x, float y, float z) {
            delegate.setNormal(x, y, z);
            return this;
        }
    }
}
