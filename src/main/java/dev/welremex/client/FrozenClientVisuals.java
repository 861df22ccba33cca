/*
 * Keeps a per-UUID record of nearby frozen living entities and a list of short-lived ice shards.
 * Both are advanced on each client tick and drawn after particles in the same frame. The tick
 * handler adds, advances and drops records from the entity's FROZEN effect, and begins the thaw
 * and shard burst when the effect disappears. Renderers call beginSurfaces and then surface to
 * leave recent world-space hit points that shatter uses to place shards. The view method gives
 * renderers the progress of an entity, and render either passes it to a per-type adapter or draws
 * the aura ring and crystals.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import dev.welremex.WelreMex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;

/**
 * Client-only frozen presentation for living entities.
 *
 * <p>Tracks frozen entities near the player, emits mist on onset and while frozen,
 * spawns ice shards when the freeze ends, and draws a world-space frost aura for
 * entities the frozen model layer does not handle. Individual entity types may
 * register a world adapter to replace the aura.</p>
 */
@EventBusSubscriber(modid = "welremex", value = Dist.CLIENT)
public final class FrozenClientVisuals {
    /**
     * A newly tracked entity whose elapsed count is below this gets the five-particle onset burst;
     * one seen later in its freeze gets none.
     */
    public static final int ONSET_TICKS = 8;
    public static final int THAW_TICKS = 6;
    /**
     * Caps only how many new entities the tick handler starts tracking; records already held are
     * never evicted for space.
     */
    public static final int MAX_STATES = 128;
    /**
     * When the shard list is full, shatter drops the oldest shard before adding each new one.
     */
    public static final int MAX_SHARDS = 192;
    /**
     * Lifetime of a shard in game ticks, used both for expiry in tick and for the fade in render.
     */
    public static final int SHARD_TICKS = 14;

    public record View(int elapsed, int thaw, boolean active) {
        /**
         * Fades from 1 to 0 over THAW_TICKS once inactive. For example, thaw 3 at partial 0.5
         * gives 1 - 3.5/6 ≈ 0.42. A thaw of -1 clamps to full alpha.
         */
        public float alpha(float partial) {
            return active ? 1F : 1F - Mth.clamp((thaw + partial) / THAW_TICKS, 0F, 1F);
        }
    }

    /** Renders frozen visuals for one exact entity type. Return false to use the fallback aura. */
    @FunctionalInterface
    public interface WorldAdapter {
        boolean render(LivingEntity entity, PoseStack pose, MultiBufferSource buffers, float partial, View view);
    }

    private static final class State {
        final LivingEntity entity;
        /**
         * A thaw of -1 means still frozen. From 0 upward it counts ticks since the effect ended.
         */
        int elapsed, remaining, thaw = -1;
        final List<Surface> surfaces = new ArrayList<>();
        long surfaceTick;

        State(LivingEntity entity, int remaining) {
            this.entity = entity;
            this.remaining = remaining;
            // Progress is measured against a 100-tick reference. Remaining 92 gives elapsed 8, and
            // any duration of 100 or more gives 0.
            this.elapsed = Math.max(0, 100 - remaining);
        }
    }

    private record Surface(Vec3 point, Vec3 normal) {}

    /**
     * Stores both UUID and numeric id, so a shard is dropped if its id is reused by a different
     * entity.
     */
    private record Shard(UUID owner, int entityId, Vec3 position, Vec3 velocity, Vec3 axis, float length, long born) {}

    /**
     * Insertion-ordered so tick and render walk entities in the order they were first tracked.
     */
    private static final Map<UUID, State> STATES = new LinkedHashMap<>();
    private static final Map<EntityType<?>, WorldAdapter> WORLD_ADAPTERS = new HashMap<>();
    private static final List<Shard> SHARDS = new ArrayList<>();
    private static ClientLevel world;
    /**
     * Running counters exposed only through the getters below. They are never reset, not even on a
     * level change.
     */
    private static long onsetBursts, shatterBursts, untrackingCleanups;

    private FrozenClientVisuals() {}

    public static void registerWorldAdapter(EntityType<?> type, WorldAdapter adapter) {
        WORLD_ADAPTERS.put(type, Objects.requireNonNull(adapter));
    }

    public static int trackedCount() { return STATES.size(); }
    public static int shardCount() { return SHARDS.size(); }
    public static long onsetBursts() { return onsetBursts; }
    public static long shatterBursts() { return shatterBursts; }
    public static long untrackingCleanups() { return untrackingCleanups; }

    /** Starts a new surface capture for a tracked entity, discarding earlier samples. */
    static void beginSurfaces(LivingEntity entity) {
        State state = STATES.get(entity.getUUID());
        if (state != null) {
            state.surfaces.clear();
            state.surfaceTick = entity.level().getGameTime();
        }
    }

    /** Records one camera-relative surface sample; at most 16 are kept and downward faces are skipped. */
    static void surface(LivingEntity entity, Vec3 cameraRelative, Vec3 normal) {
        State state = STATES.get(entity.getUUID());
        // Samples for untracked entities are ignored. The negated comparison also rejects a NaN
        // normal y along with faces pointing mostly downward.
        if (state == null || state.surfaces.size() >= 16 || !(normal.y > -0.5)) return;
        state.surfaces.add(new Surface(
                cameraRelative.add(Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()),
                normal));
    }

    /** Shared renderer contract. Null means the entity is not frozen. */
    public static View view(LivingEntity entity) {
        State state = STATES.get(entity.getUUID());
        // The instance check makes a UUID record that holds an older entity object fall through to
        // the plain effect lookup.
        if (state != null && state.entity == entity)
            return new View(state.elapsed, state.thaw, state.thaw < 0 && entity.hasEffect(WelreMex.FROZEN));
        MobEffectInstance effect = entity.getEffect(WelreMex.FROZEN);
        // An untracked but frozen entity still gets an active view built from its effect's
        // duration; it only returns null when no effect is present.
        return effect == null ? null : new View(Math.max(0, 100 - effect.getDuration()), -1, true);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Any level change, including to or from no level, drops all records and shards so no
        // stale entity references survive.
        if (mc.level != world) { STATES.clear(); SHARDS.clear(); world = mc.level; }
        if (world == null || mc.player == null || mc.isPaused()) return;

        Iterator<State> iterator = STATES.values().iterator();
        while (iterator.hasNext()) {
            State state = iterator.next();
            LivingEntity entity = state.entity;
            // 9216 is 96 squared, so entities beyond 96 blocks from the player are dropped. The id
            // lookup catches an entity object that the level no longer holds.
            if (entity.isRemoved() || !entity.isAlive() || world.getEntity(entity.getId()) != entity
                    || entity.distanceToSqr(mc.player) > 9216) {
                // Only entities still alive count as untracking cleanups; dead or removed ones are
                // dropped silently.
                if (entity.isAlive()) untrackingCleanups++;
                SHARDS.removeIf(s -> s.owner.equals(entity.getUUID()));
                iterator.remove();
                continue;
            }
            MobEffectInstance effect = entity.getEffect(WelreMex.FROZEN);
            if (effect != null) {
                // A refresh during thaw, or a duration jump beyond a small tolerance,
                // restarts the frost progression from the new duration.
                if (state.thaw >= 0 || effect.getDuration() > state.remaining + 2) {
                    state.elapsed = Math.max(0, 100 - effect.getDuration());
                    state.thaw = -1;
                } else {
                    state.elapsed++;
                }
                // Durations normally fall by one each tick, which is why a rise of more than 2 is
                // read as a refresh. For example, remaining 40 then 60 restarts at elapsed 40.
                state.remaining = effect.getDuration();
                // Ongoing mist uses the entity's own tick counter, so each entity puffs once every
                // 10 ticks.
                if (!entity.isInvisible() && entity.tickCount % 10 == 0) mist(entity, 1);
            } else {
                // Shatter runs only on the first tick without the effect. It also runs before this
                // record can be removed, so it can still read the record's surfaces.
                if (state.thaw < 0) {
                    state.thaw = 0;
                    if (!entity.isInvisible()) { shatterBursts++; shatter(entity); }
                }
                // Thaw is set to 1 on the first tick without the effect, so the record survives
                // six ticks of fade before removal.
                if (++state.thaw >= THAW_TICKS) iterator.remove();
            }
        }

        for (Entity candidate : world.entitiesForRendering()) {
            // Once the cap is reached, further frozen entities are not tracked; view still serves
            // them from their effect, but they get no mist or shards.
            if (STATES.size() >= MAX_STATES) break;
            if (!(candidate instanceof LivingEntity entity) || !entity.isAlive() || entity.isRemoved()
                    || !entity.hasEffect(WelreMex.FROZEN) || entity.distanceToSqr(mc.player) > 9216
                    || STATES.containsKey(entity.getUUID())) continue;
            State state = new State(entity, entity.getEffect(WelreMex.FROZEN).getDuration());
            STATES.put(entity.getUUID(), state);
            if (state.elapsed < ONSET_TICKS && !entity.isInvisible()) { onsetBursts++; mist(entity, 5); }
        }

        // Besides ageing out, shards are dropped once their owner dies, disappears, turns
        // invisible or its id resolves to another entity.
        SHARDS.removeIf(s -> {
            if (world.getGameTime() - s.born >= SHARD_TICKS) return true;
            Entity owner = world.getEntity(s.entityId);
            return !(owner instanceof LivingEntity living) || !living.isAlive() || living.isRemoved()
                    || living.isInvisible() || !living.getUUID().equals(s.owner);
        });
    }

    private static void mist(LivingEntity entity, int count) {
        RandomSource random = world.random;
        // Each call spawns count dust specks over the entity's footprint in its lower 65% of
        // height, drifting up at 0.012. Every call also adds one snowflake, so mist(entity, 1)
        // yields two particles.
        DustParticleOptions color = new DustParticleOptions(new Vector3f(0.65F, 0.86F, 1F), 0.55F);
        for (int i = 0; i < count; i++) {
            double x = entity.getX() + (random.nextDouble() - 0.5) * entity.getBbWidth();
            double z = entity.getZ() + (random.nextDouble() - 0.5) * entity.getBbWidth();
            world.addParticle(color, x, entity.getY() + random.nextDouble() * entity.getBbHeight() * 0.65,
                    z, 0, 0.012, 0);
        }
        world.addParticle(ParticleTypes.SNOWFLAKE, entity.getX(), entity.getY() + entity.getBbHeight() * 0.55,
                entity.getZ(), 0.015, 0.015, 0);
    }

    private static void shatter(LivingEntity entity) {
        mist(entity, 7);
        // Seeded from the UUID and game time, so the same entity shattering on the same tick gets
        // the same shard layout.
        Random random = new Random(entity.getUUID().getLeastSignificantBits() ^ world.getGameTime());
        State state = STATES.get(entity.getUUID());
        // Captured samples are used only if capture started within the last 5 game ticks; older
        // samples fall back to random placement.
        boolean captured = state != null && !state.surfaces.isEmpty()
                && world.getGameTime() - state.surfaceTick <= 5;
        for (int i = 0; i < 16; i++) {
            // Eviction happens per shard, so a full list loses up to 16 of its oldest shards in
            // one burst.
            if (SHARDS.size() >= MAX_SHARDS) SHARDS.removeFirst();
            Vec3 outward;
            Vec3 origin;
            if (captured) {
                // With fewer than 16 samples the loop cycles through them, stacking several shards
                // on one point with different random velocities.
                Surface surface = state.surfaces.get(i % state.surfaces.size());
                outward = surface.normal;
                origin = surface.point.add(outward.scale(0.045));
            } else {
                double angle = random.nextDouble() * Math.PI * 2.0;
                outward = new Vec3(Math.cos(angle), 0, Math.sin(angle));
                // Fallback shards start on a horizontal ring just outside the bounding box, at a
                // random height between 0.08 and 85% of the box height.
                origin = entity.position().add(outward.scale(entity.getBbWidth() * 0.58 + 0.08))
                        .add(0, 0.08 + random.nextDouble() * entity.getBbHeight() * 0.85, 0);
            }
            // Launch speed is 0.08 along the outward direction plus small sideways jitter and an
            // upward kick of 0.06 to 0.15 per tick.
            Vec3 velocity = outward.scale(0.08).add((random.nextDouble() - 0.5) * 0.08,
                    0.06 + random.nextDouble() * 0.09, (random.nextDouble() - 0.5) * 0.08);
            Vec3 axis = new Vec3(random.nextDouble() - 0.5, random.nextDouble() - 0.5,
                    random.nextDouble() - 0.5).normalize();
            SHARDS.add(new Shard(entity.getUUID(), entity.getId(), origin, velocity, axis,
                    0.12F + random.nextFloat() * 0.14F, world.getGameTime()));
        }
    }

    private static Vec3 transform(PoseStack.Pose pose, Vec3 p) {
        var q = pose.pose().transformPosition((float) p.x, (float) p.y, (float) p.z, new Vector3f());
        return new Vec3(q.x, q.y, q.z);
    }

    private static Vec3 normal(PoseStack.Pose pose, Vec3 n) {
        Vector3f q = pose.transformNormal((float) n.x, (float) n.y, (float) n.z, new Vector3f());
        // Renormalised because the normal matrix can carry scale.
        return new Vec3(q.x, q.y, q.z).normalize();
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Drawing happens only at the after-particles stage, and only once a level has been seen
        // by tick.
        if (world == null || event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.getInstance();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();

        for (State state : STATES.values()) {
            LivingEntity entity = state.entity;
            if (!entity.isAlive() || entity.isRemoved() || entity.isInvisible()
                    || world.getEntity(entity.getId()) != entity
                    || !event.getFrustum().isVisible(entity.getBoundingBox().inflate(0.7))) continue;
            EntityRenderer<? super LivingEntity> renderer = mc.getEntityRenderDispatcher().getRenderer(entity);
            // Entities handled by the frozen model layer need no world-space fallback.
            if (FrostveilFrozenLayer.supports(renderer, entity)) continue;
            View view = view(entity);
            if (view == null) continue;
            Vec3 position = entity.getPosition(partial).subtract(camera);
            WorldAdapter adapter = WORLD_ADAPTERS.get(entity.getType());
            if (adapter != null) {
                // Give the adapter its own pose stack, translated to the entity's
                // camera-relative position, while sharing the batched buffers.
                PoseStack adapterPose = new PoseStack();
                // Copying both matrices gives the adapter the level pose without letting its push,
                // pop or translate calls affect the shared stack.
                adapterPose.last().pose().set(pose.last().pose());
                adapterPose.last().normal().set(pose.last().normal());
                adapterPose.translate(position.x, position.y, position.z);
                boolean handled;
                try {
                    handled = adapter.render(entity, adapterPose, buffers, partial, view);
                } catch (RuntimeException error) {
                    // A throwing adapter is removed for that entity type for the rest of the
                    // session, and this entity falls back to the aura in the same frame.
                    WORLD_ADAPTERS.remove(entity.getType());
                    handled = false;
                    LogUtils.getLogger().warn(
                            "Frostveil world adapter rejected {}; using frost aura instead",
                            entity.getType(), error);
                }
                if (handled) continue;
            }
            // Thawing entities get no fallback aura, though adapters are still called with the
            // inactive view so they can fade.
            if (!view.active) continue;
            // For example, width 0.6 gives 0.51, while width 0.2 would give 0.25 and is raised to
            // the 0.30 floor.
            float radius = Math.max(0.30F, entity.getBbWidth() * 0.65F + 0.12F);
            for (int i = 0; i < 4; i++) {
                // Four crystals spaced 90 degrees apart, rotated by the entity id so neighbouring
                // entities do not line up; each leans slightly outward.
                double a = i * Math.PI / 2.0 + entity.getId() * 0.3;
                Vec3 base = position.add(Math.cos(a) * radius, 0.03, Math.sin(a) * radius);
                FrostveilGeometry.crystal(buffers, transform(pose.last(), base),
                        normal(pose.last(), new Vec3(Math.cos(a) * 0.25, 1, Math.sin(a) * 0.25)),
                        0.28F, 0.80F, LightTexture.FULL_BRIGHT);
            }
            VertexConsumer vertices = buffers.getBuffer(FrostveilRenderTypes.EDGES);
            for (int i = 0; i < 18; i++) {
                double a = i * Math.PI * 2 / 18, b = (i + 1) * Math.PI * 2 / 18;
                // The ring sits 0.12 above the feet and rises and falls by 0.025 three times
                // around its 18 segments.
                Vec3 p = position.add(Math.cos(a) * radius, 0.12 + Math.sin(a * 3) * 0.025, Math.sin(a) * radius);
                Vec3 q = position.add(Math.cos(b) * radius, 0.12 + Math.sin(b * 3) * 0.025, Math.sin(b) * radius);
                FrostveilGeometry.line(vertices, transform(pose.last(), p), transform(pose.last(), q),
                        normal(pose.last(), new Vec3(0, 1, 0)), 0.018F, FrostveilGeometry.CYAN, 0.55F);
            }
        }

        for (Shard shard : SHARDS) {
            // Age includes the partial tick so motion and fade are smooth between game ticks.
            float age = world.getGameTime() - shard.born + partial;
            Entity owner = world.getEntity(shard.entityId);
            if (!(owner instanceof LivingEntity living) || !living.isAlive() || living.isInvisible()
                    || !owner.getUUID().equals(shard.owner)) continue;
            // Simple ballistic path with gravity 0.006 per tick squared. At age 10 a shard has
            // moved ten velocity steps and dropped 0.6.
            Vec3 point = shard.position.add(shard.velocity.scale(age)).add(0, -0.006 * age * age, 0);
            // Shards more than 64 blocks from the camera are skipped (4096 is 64 squared).
            if (point.distanceToSqr(camera) > 4096) continue;
            Vec3 axis = shard.axis.xRot(age * 0.19F).yRot(age * 0.13F);
            // Alpha fades linearly from 1 at birth to 0 at SHARD_TICKS.
            FrostveilGeometry.crystal(buffers, transform(pose.last(), point.subtract(camera)),
                    normal(pose.last(), axis), shard.length, 1F - Mth.clamp(age / SHARD_TICKS, 0F, 1F),
                    LightTexture.FULL_BRIGHT);
        }
        // Flushes these render types here so the geometry queued in this stage is drawn now rather
        // than at a later flush.
        buffers.endBatch(FrostveilRenderTypes.ICE);
        buffers.endBatch(FrostveilRenderTypes.CRACKS);
        buffers.endBatch(FrostveilRenderTypes.EDGES);
    }
}
