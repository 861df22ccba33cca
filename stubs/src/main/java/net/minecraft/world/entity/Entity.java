// Stand-in for Minecraft's net.minecraft.world.entity.Entity.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private final Level level;
    private final int id = IDS.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private CompoundTag persistentData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double xo, yo, zo;
    private float yRot, xRot;
    public int tickCount;
    public boolean noPhysics;
    public boolean hasImpulse;
    public float fallDistance;
    private boolean noGravity, invisible, shiftKeyDown, removed, onGround;
    private int remainingFireTicks;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Only the subclass's own entries are defined here, whereas Minecraft's constructor first
        // defines the base entity's shared flags, air supply and other entries before calling
        // defineSynchedData.
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    protected void readAdditionalSaveData(CompoundTag tag) {}

    protected void addAdditionalSaveData(CompoundTag tag) {}

    /** One game tick: remembers the old position, burns down fire, counts the tick. No physics here. */
    public void tick() {
        xo = getX();
        yo = getY();
        zo = getZ();
        if (remainingFireTicks > 0) remainingFireTicks--;
        tickCount++;
    }

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public DamageSources damageSources() { return level.damageSources(); }

    public MinecraftServer getServer() { return level instanceof ServerLevel server ? server.getServer() : null; }

    public RandomSource getRandom() { return random; }

    /** NeoForge's per-entity data the mod keeps its own keys in. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public Vec3 position() { return position; }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (getX() - xo) * partialTick, yo + (getY() - yo) * partialTick, zo + (getZ() - zo) * partialTick);
    }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public BlockPos blockPosition() { return BlockPos.containing(position); }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(Vec3 pos) { setPos(pos); xo = pos.x; yo = pos.y; zo = pos.z; }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        moveTo(new Vec3(x, y, z));
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    /**
     * Always 85% of the type's height here, whereas Minecraft takes the eye height from the
     * entity's dimensions, which can differ by type and pose.
     */
    public float getEyeHeight() { return getBbHeight() * 0.85F; }

    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w);
    }

    public AABB getBoundingBoxForCulling() { return getBoundingBox(); }

    /**
     * A fixed 64-block limit here, whereas Minecraft scales the limit by the bounding box size and
     * the view scale.
     */
    public boolean shouldRenderAtSqrDistance(double distance) { return distance < 64 * 64; }

    public boolean isPickable() { return false; }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(new Vec3(x, y, z)); }

    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position()); }

    /** No collision physics here: on ground is what was last set. */
    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public void resetFallDistance() { fallDistance = 0; }

    /**
     * Reads the fluid at the block position on every call, whereas Minecraft returns a flag that
     * its tick sets from the bounding box.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        return level.getFluidState(BlockPos.containing(getEyePosition())).is(fluid);
    }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public boolean isOnFire() { return remainingFireTicks > 0; }

    public void clearFire() { remainingFireTicks = 0; }

    /** Entities ride nothing here. */
    public void stopRiding() {}

    /** No teams in the stand-in, so nothing is allied. */
    public boolean isAlliedTo(Entity other) { return false; }

    public void playerTouch(Player player) {}

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    /**
     * Only sets a flag here, whereas Minecraft also records a removal reason and tells the level,
     * so the entity is unloaded.
     */
    public void discard() { removed = true; }
}
