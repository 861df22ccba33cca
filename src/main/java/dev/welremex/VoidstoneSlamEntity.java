/*
 * Server-spawned, non-physical entity that carries one Voidstone slam from its charge telegraph to
 * its impact aftermath, syncing the caster, start tick, impact tick, heading and a sealed terrain
 * snapshot to clients. begin spawns it at the caster, follow keeps it on the caster and rewinds
 * the start tick while charging, and impact samples terrain once and freezes the result into
 * GROUND. The server tick removes it when the caster is gone, when it is no longer the caster's
 * recorded visual, or when the aftermath ends. Clients only read the synced data and burst
 * particles once on impact.
 */
package dev.welremex;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Authoritative effect volume with synced telegraph and impact snapshots. */
public final class VoidstoneSlamEntity extends Entity {
    /**
     * UUID of the caster; empty until begin sets it.
     */
    private static final EntityDataAccessor<Optional<UUID>> CASTER = SynchedEntityData
            .defineId(VoidstoneSlamEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /**
     * Game tick that age counts from; follow rewrites it every charge update.
     */
    private static final EntityDataAccessor<Long> START = SynchedEntityData.defineId(VoidstoneSlamEntity.class,
            EntityDataSerializers.LONG);
    /**
     * Default -1 means not yet impacted; impact stores the game tick of the hit.
     */
    private static final EntityDataAccessor<Long> IMPACT = SynchedEntityData.defineId(VoidstoneSlamEntity.class,
            EntityDataSerializers.LONG);
    /**
     * Caster yaw in degrees captured at begin; direction turns it into a horizontal vector with
     * pitch zero.
     */
    private static final EntityDataAccessor<Float> HEADING = SynchedEntityData.defineId(VoidstoneSlamEntity.class,
            EntityDataSerializers.FLOAT);
    /**
     * Empty until impact, then holds the encoded surfaces, the tip offset and the contact flag.
     */
    private static final EntityDataAccessor<CompoundTag> GROUND = SynchedEntityData.defineId(VoidstoneSlamEntity.class,
            EntityDataSerializers.COMPOUND_TAG);

    /**
     * Client-only flag so the impact particle burst is attempted at most once per entity instance.
     */
    private boolean burst;
    /**
     * Lazily decoded view of GROUND; null means the next surfaces() call must decode again.
     */
    private List<VoidstoneSurfaces.Surface> surfaces;

    public VoidstoneSlamEntity(EntityType<? extends VoidstoneSlamEntity> type, Level level) {
        super(type, level);
        // Without collision or gravity the entity stays exactly where setPos puts it.
        noPhysics = true;
        setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(CASTER, Optional.empty());
        builder.define(START, 0L);
        builder.define(IMPACT, -1L);
        builder.define(HEADING, 0f);
        builder.define(GROUND, new CompoundTag());
    }

    /** Replaces any previous slam visual of the caster and spawns a new one at the caster's position. */
    public static VoidstoneSlamEntity begin(ServerPlayer caster) {
        // If the caster's "slam" data names a VoidstoneSlamEntity still in this level, it is
        // discarded so the old telegraph disappears before the new one spawns.
        CompoundTag old = LegendaryRunes.data(caster).getCompound("slam");
        if (old.hasUUID("visual")
                && caster.serverLevel().getEntity(old.getUUID("visual")) instanceof VoidstoneSlamEntity visual) {
            visual.discard();
        }
        VoidstoneSlamEntity slam = new VoidstoneSlamEntity(WelreMex.VOIDSTONE_SLAM.get(), caster.level());
        // Caster, start tick and heading are set before addFreshEntity, so the entity enters the
        // level already carrying them.
        slam.entityData.set(CASTER, Optional.of(caster.getUUID()));
        slam.entityData.set(START, caster.level().getGameTime());
        slam.entityData.set(HEADING, caster.getYRot());
        slam.setPos(caster.position());
        caster.serverLevel().addFreshEntity(slam);
        return slam;
    }

    public Optional<UUID> casterId() {
        return entityData.get(CASTER);
    }

    public Vec3 direction() {
        return Vec3.directionFromRotation(0f, entityData.get(HEADING));
    }

    public boolean impacted() {
        return entityData.get(IMPACT) >= 0;
    }

    public boolean hasContact() {
        return entityData.get(GROUND).getBoolean("contact");
    }

    /**
     * Elapsed ticks since START plus the partial tick; e.g. START 100, game time 130, partial 0.5
     * gives 30.5.
     */
    public float age(float partial) {
        return level().getGameTime() - entityData.get(START) + partial;
    }

    public float impactAge(float partial) {
        // Returns -1 before impact, so callers can tell the phases apart.
        return impacted() ? level().getGameTime() - entityData.get(IMPACT) + partial : -1f;
    }

    /** Returns the impact target recorded when the slam landed. */
    public Vec3 tip() {
        // Offsets are stored relative to the origin and added to the current position; before
        // impact the tag has no tip keys, so this returns the position itself.
        CompoundTag data = entityData.get(GROUND);
        return position().add(data.getDouble("tipX"), data.getDouble("tipY"), data.getDouble("tipZ"));
    }

    public List<VoidstoneSurfaces.Surface> surfaces() {
        if (surfaces == null) {
            // Decoded against the current position and reused until GROUND changes.
            surfaces = VoidstoneSurfaces.decode(entityData.get(GROUND), position());
        }
        return surfaces;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        super.onSyncedDataUpdated(accessor);
        // A new snapshot from the server clears the cache, so the next surfaces() call decodes
        // fresh data.
        if (GROUND.equals(accessor)) {
            surfaces = null;
        }
    }

    /** Keeps the telegraph on the caster and shifts its start to match the remaining charge. */
    public void follow(ServerPlayer caster, int charge) {
        // Charge counts down toward zero; with CHARGE_TICKS 40 and charge 10, START becomes now
        // minus 31, so age(0) is 31. Once impacted, neither position nor start moves.
        if (!impacted()) {
            setPos(caster.position());
            entityData.set(START, level().getGameTime() - (VoidstoneVisuals.CHARGE_TICKS - charge + 1));
        }
    }

    /** Locks the footprint and tip to the terrain present on the impact tick. */
    public void impact(ServerPlayer caster) {
        // Repeat calls are ignored, so the terrain snapshot is sealed only once.
        if (impacted() || isRemoved()) {
            return;
        }
        // Snaps to the caster first, so the footprint and the tip probe start from the caster's
        // current feet.
        setPos(caster.position());
        Vec3 probe = position().add(direction().scale(LegendaryRunes.SLAM_LENGTH));
        Optional<VoidstoneSurfaces.Surface> destination = VoidstoneSurfaces.sample(level(), probe, getY());
        // With no valid terrain under the probe, the tip stays at the probe point and contact is
        // false.
        Vec3 tip = destination.map(VoidstoneSurfaces.Surface::point).orElse(probe);
        CompoundTag sealed = VoidstoneSurfaces.encode(VoidstoneSurfaces.footprint(level(), position(), direction()),
                position(), tip);
        sealed.putBoolean("contact", destination.isPresent());
        // GROUND is set and the local cache cleared before IMPACT marks the slam impacted, so
        // surfaces() after impact never returns a pre-impact decode.
        entityData.set(GROUND, sealed);
        surfaces = null;
        entityData.set(IMPACT, level().getGameTime());
        // A null player makes the server send both sounds to every nearby player, the caster
        // included.
        level().playSound(null, tip.x, tip.y, tip.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.2f,
                0.6f);
        level().playSound(null, tip.x, tip.y, tip.z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.65f,
                0.55f);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            if (impacted() && !burst) {
                burst = true;
                // Particles appear only if this client sees the impact within 5 ticks of it;
                // later, burst is still set but nothing spawns.
                if (impactAge(0f) < 5f) {
                    particles();
                }
            }
            return;
        }
        // The caster is looked up by UUID each tick; a missing, dead, removed or cross-dimension
        // caster ends the slam.
        Player caster = casterId().map(id -> ((ServerLevel) level()).getPlayerByUUID(id)).orElse(null);
        if (caster == null || !caster.isAlive() || caster.isRemoved() || caster.level() != level()) {
            discard();
            return;
        }
        if (impacted()) {
            // After impact the entity lives for AFTERMATH_TICKS (28) ticks measured from the
            // impact tick.
            if (impactAge(0f) >= VoidstoneVisuals.AFTERMATH_TICKS) {
                discard();
            }
            return;
        }
        CompoundTag slam = LegendaryRunes.data(caster).getCompound("slam");
        // Discard once this is no longer the caster's active visual or the charge has run too long.
        if (!slam.hasUUID("visual") || !getUUID().equals(slam.getUUID("visual"))
                || age(0f) > VoidstoneVisuals.CHARGE_TICKS + 20f) {
            // With CHARGE_TICKS 40 the overrun limit is an age above 60 ticks.
            discard();
        }
    }

    private void particles() {
        RandomSource random = level().random;
        // Dust colour comes from the shared RGB constants, at particle scale 1.2.
        DustParticleOptions dust = new DustParticleOptions(
                new Vector3f(VoidstoneVisuals.RED, VoidstoneVisuals.GREEN, VoidstoneVisuals.BLUE), 1.2f);
        for (VoidstoneSurfaces.Surface surface : surfaces()) {
            // Three block-break particles per sampled surface rise 0.12 to 0.30 per tick and
            // spread up to 0.11 sideways; 40 surfaces give at most 120.
            for (int i = 0; i < 3; i++) {
                Vec3 at = surface.point();
                level().addParticle(new BlockParticleOption(ParticleTypes.BLOCK, surface.state()), at.x,
                        at.y + 0.04, at.z, (random.nextDouble() - 0.5) * 0.22, 0.12 + random.nextDouble() * 0.18,
                        (random.nextDouble() - 0.5) * 0.22);
            }
        }
        Vec3 tip = tip();
        // The dust burst marks the tip only when it landed on sampled terrain.
        if (hasContact()) {
            for (int i = 0; i < 20; i++) {
                level().addParticle(dust, tip.x, tip.y + 0.12, tip.z, (random.nextDouble() - 0.5) * 0.6,
                        random.nextDouble() * 0.5, (random.nextDouble() - 0.5) * 0.6);
            }
        }
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Box spans 22 blocks across and 17 high, from 4 below to 13 above, so the 8-block
        // footprint stays in view.
        return new AABB(getX() - 11, getY() - 4, getZ() - 11, getX() + 11, getY() + 13, getZ() + 11);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The distance argument is squared, so this renders within 96 blocks.
        return distance < 96 * 96;
    }

    @Override public boolean isPickable() { return false; }
    /**
     * Loading discards the entity and saving writes nothing, so a slam never survives a save and
     * reload.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) { discard(); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
