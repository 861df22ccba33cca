/*
 * Finds nearby living entities that carry the Ember Fire effect and gives them two kinds of
 * client-side feedback: rising dust particles during client ticks, and flame plumes made of
 * camera-facing textured quads at the after-particles render stage. Both paths go through
 * burning(), which filters the level's renderable entities, sorts them nearest-first to the player
 * and keeps at most 64. Each plume follows a swaying curve from curve() and a tapering width from
 * halfWidth(), and vertex() writes each corner. render() resets and recounts the entities it drew,
 * and renderedLastFrame() reads that count back.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.welremex.WelreMex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Burning-body feedback for Ember Fire: dust particles on tick plus camera-facing flame plumes
 * rendered after particles.
 */
@EventBusSubscriber(modid = "welremex", value = Dist.CLIENT)
public final class EmberFireVisuals {

    /**
     * Number of entities that got plumes in the latest after-particles pass; render() sets it to
     * zero first, so it reads 0 when there is no level.
     */
    private static int rendered;

    public static int renderedLastFrame() {
        return rendered;
    }

    /**
     * Returns an empty list when there is no level or player; otherwise takes alive, non-removed,
     * visible holders of the effect within 96 blocks (the squared distance is compared against
     * 9216), sorted nearest-first and cut to the 64 nearest.
     */
    private static List<LivingEntity> burning() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return List.of();
        ArrayList<LivingEntity> entities = new ArrayList<>();
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof LivingEntity living
                    && living.isAlive()
                    && !living.isRemoved()
                    && !living.isInvisible()
                    && living.hasEffect(WelreMex.EMBER_FIRE)
                    && living.distanceToSqr(mc.player) < 96 * 96) {
                entities.add(living);
            }
        }
        entities.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(mc.player)));
        return entities.size() > 64 ? entities.subList(0, 64) : entities;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The bit mask skips three ticks out of four: game time 100 emits, 101 to 103 do not;
        // nothing is emitted while paused.
        if (mc.level == null || mc.isPaused() || (mc.level.getGameTime() & 3L) != 0L) return;
        int emitted = 0;
        for (LivingEntity entity : burning()) {
            // The budget counts every visited entity, including those skipped for distance, so at
            // most the 24 nearest are looked at; the list is sorted, so once one is past 32 blocks
            // all later ones are too.
            if (emitted++ >= 24) break;
            if (entity.distanceToSqr(mc.player) > 32 * 32) continue;
            RandomSource random = mc.level.random;
            // Picks a random point on a ring of 0.45 times the box width at a random height inside
            // the box; the particle then drifts upward at 0.035 per tick.
            double angle = random.nextDouble() * Math.PI * 2.0;
            double radius = entity.getBbWidth() * 0.45;
            mc.level.addParticle(new DustParticleOptions(new Vector3f(1.0f, 0.34f, 0.16f), 0.6f),
                    entity.getX() + Math.cos(angle) * radius,
                    entity.getY() + random.nextDouble() * entity.getBbHeight(),
                    entity.getZ() + Math.sin(angle) * radius,
                    0, 0.035, 0);
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The event fires once per stage; plumes are drawn only in the after-particles stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.getInstance();
        // Reset before the level check so the counter never keeps a stale value from an earlier
        // frame.
        rendered = 0;
        if (mc.level == null) return;
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        Vec3 camera = event.getCamera().getPosition();
        // Vertices are built relative to the camera (root subtracts the camera position), so this
        // pose only needs rotation applied.
        Matrix4f matrix = event.getPoseStack().last().pose();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        double yaw = Math.toRadians(event.getCamera().getYRot());
        // Horizontal right vector from the camera yaw; every quad is widened along it, so plumes
        // face the camera sideways while staying upright; yaw 0 gives (1, 0, 0).
        Vec3 camRight = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));

        for (LivingEntity entity : burning()) {
            // Skips the viewer's own body in first person, where plumes would fill the screen.
            if (entity == mc.getCameraEntity() && mc.options.getCameraType().isFirstPerson()) continue;
            // The box is grown by 0.45 so plumes that sway past the body edge are not culled too
            // early.
            if (!event.getFrustum().isVisible(entity.getBoundingBox().inflate(0.45))) continue;
            Vec3 root = entity.getPosition(partialTick).subtract(camera);
            // Clamped sizes keep tiny and huge mobs readable; a 0.6 by 1.8 body gives width 0.6
            // and plume height 2.05.
            double width = Math.clamp(entity.getBbWidth(), 0.35, 4.0);
            double height = Math.clamp(entity.getBbHeight() + 0.25, 0.55, 8.0);
            // Five plumes spaced evenly around the body.
            int plumes = 5;
            // Ring radius for plume roots; width 0.6 gives 0.234.
            double base = width * 0.39;
            var consumer = buffers.getBuffer(EmberFireRenderType.FLAMES);
            Vec3 toCamera = camera.subtract(entity.getPosition(partialTick)).multiply(1.0, 0.0, 1.0).normalize();
            for (int plume = 0; plume < plumes; plume++) {
                // Adding a per-entity offset from the entity id turns each entity's ring of plumes
                // by a different amount.
                double angle = Math.PI * 2.0 * plume / plumes + entity.getId() * 0.37;
                Vec3 rootPoint = root.add(Math.cos(angle) * base, 0.025, Math.sin(angle) * base);
                double phase = (entity.tickCount + partialTick) * 0.14 + plume * 1.7 + entity.getId();
                // Each plume is 76 to 100 percent of the full height, fixed per plume and entity.
                double plumeHeight = height * (0.88 + 0.12 * Math.sin(plume * 2.1 + entity.getId()));
                // Frame index 0 to 7 advancing every two ticks; floorMod keeps it non-negative.
                // Example: tickCount 10, plume 1, id 3 gives 5 + 2 + 3 = 10, which is frame 2.
                int flipBookFrame = Math.floorMod(entity.tickCount / 2 + plume * 2 + entity.getId(), 8);
                int segments = 6;
                for (int sample = 0; sample < segments; sample++) {
                    double v0 = sample / (double) segments;
                    double v1 = (sample + 1) / (double) segments;
                    Vec3 p0 = curve(rootPoint, camRight, width, plumeHeight, phase, v0);
                    Vec3 p1 = curve(rootPoint, camRight, width, plumeHeight, phase, v1);
                    Vec3 right0 = camRight.scale(halfWidth(width, v0));
                    Vec3 right1 = camRight.scale(halfWidth(width, v1));
                    // The texture holds eight frames stacked vertically; for frame 2, the plume
                    // root (v 0) maps to 3/8 and the tip (v 1) to 2/8, so the frame is drawn
                    // upright.
                    float texV0 = (float) ((flipBookFrame + 1 - v0) / 8.0);
                    float texV1 = (float) ((flipBookFrame + 1 - v1) / 8.0);
                    // One camera-facing quad per segment, sampling the current flip-book frame.
                    vertex(consumer, matrix, p0.subtract(right0), 0.0f, texV0, 0.87f, toCamera);
                    vertex(consumer, matrix, p0.add(right0), 1.0f, texV0, 0.87f, toCamera);
                    vertex(consumer, matrix, p1.add(right1), 1.0f, texV1, 0.87f, toCamera);
                    vertex(consumer, matrix, p1.subtract(right1), 0.0f, texV1, 0.87f, toCamera);
                }
            }
            // Counts entities, not plumes or quads.
            rendered++;
        }
        // Flushes only the flame buffer so the quads are drawn in this stage.
        buffers.endBatch(EmberFireRenderType.FLAMES);
    }

    /**
     * Rises linearly with v and sways along the camera's right vector; the sway scales with v
     * squared, so the root stays put and the tip moves up to 0.17 times the width.
     */
    private static Vec3 curve(Vec3 rootPoint, Vec3 right, double width, double height, double phase, double v) {
        return rootPoint.add(0.0, height * v, 0.0)
                .add(right.scale(Math.sin(phase + v * 4.5) * width * 0.17 * v * v));
    }

    /**
     * Taper factor is 0.85 at the root, about 0.895 at mid-height and 0.15 at the tip; for width
     * 0.6 the half widths are about 0.219, 0.231 and 0.039.
     */
    private static double halfWidth(double width, double v) {
        return Math.max(0.2, width * 0.43) * (0.85 + 0.22 * Math.sin(v * Math.PI) - 0.7 * v * v);
    }

    /**
     * Writes a white, full-bright vertex with no overlay; alpha 0.87 becomes 221 out of 255.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 pos,
                               float u, float v, float alpha, Vec3 normal) {
        consumer.addVertex(matrix, (float) pos.x, (float) pos.y, (float) pos.z)
                .setColor(255, 255, 255, (int) (255f * alpha))
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal((float) normal.x, (float) normal.y, (float) normal.z);
    }
}
