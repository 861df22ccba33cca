// Stand-in for Minecraft's net.minecraft.world.level.Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A world: block states (unset = air), block entities, entities, time. Only blocks within
 * loadedRadius of 0,0 (horizontally) are loaded. Sounds, particles, level events and block
 * updates are kept in {@link #recorded}; packets sent to clients in {@link #packets}.
 */
public abstract class Level {
    public record Recorded(String kind, Object what, double x, double y, double z) {}

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public final List<Recorded> recorded = new ArrayList<>();
    public final List<Object> packets = new ArrayList<>();
    public int loadedRadius = 512;
    /** The world spawn, where players without a respawn point respawn. */
    public BlockPos spawn = BlockPos.ZERO;
    public DimensionType dimensionType = new DimensionType(true);
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected long gameTime, dayTime;
    private final RegistryAccess registries = new RegistryAccess();
    private final DamageSources damageSources = new DamageSources(registries);
    private final RecipeManager recipes = new RecipeManager();

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    /** One game tick: time advances, then entities and block entity tickers run. */
    public void tick() {
        gameTime++;
        // Day time always advances; the game stops it when the daylight cycle rule is off.
        dayTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.isRemoved()) continue;
            entity.tick();
            // Only Post is posted; NeoForge also posts a cancellable Pre event before each entity
            // tick.
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.EntityTickEvent.Post(entity));
        }
        entities.values().removeIf(Entity::isRemoved);
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (!be.isRemoved() && be.getBlockState().getBlock() instanceof EntityBlock block) {
                @SuppressWarnings("unchecked")
                var ticker = block.getTicker(this, be.getBlockState(), (BlockEntityType<BlockEntity>) be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
            }
        }
    }

    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public DimensionType dimensionType() { return dimensionType; }
    public RegistryAccess registryAccess() { return registries; }
    public DamageSources damageSources() { return damageSources; }
    public RecipeManager getRecipeManager() { return recipes; }

    public boolean hasChunkAt(BlockPos pos) {
        return Math.abs(pos.getX()) <= loadedRadius && Math.abs(pos.getZ()) <= loadedRadius;
    }

    public BlockState getBlockState(BlockPos pos) {
        // Unset positions give plain air, even outside build height, where the game gives void
        // air.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /**
     * Sets the state; the old state's onRemove runs (dropping a changed block's block entity),
     * then an EntityBlock gets its block entity. Flag 2 sends the change to clients.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (!hasChunkAt(pos) || old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        old.onRemove(this, pos, state, false);
        BlockEntity be = blockEntities.get(pos);
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock block) {
            be = block.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
                be.onLoad();
            }
        }
        // Flag 1 brings no neighbour updates and onPlace is never called, unlike the game.
        if ((flags & 2) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    /**
     * Always leaves air; the game leaves the fluid's own block, such as water, where fluid was.
     */
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Records the update and queues the block entity's update packet, as the game syncs clients. */
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState state, int flags) {
        record("block_update", state, pos.getX(), pos.getY(), pos.getZ());
        BlockEntity be = getBlockEntity(pos);
        var packet = be == null ? null : be.getUpdatePacket();
        if (packet != null) packets.add(packet);
    }

    /** Posts EntityJoinLevelEvent; a cancelled event keeps the entity out. */
    public boolean addFreshEntity(Entity entity) {
        if (!hasChunkAt(entity.blockPosition())
                || net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        // A reused id replaces the old entity, with no duplicate UUID check as the server has.
        entities.put(entity.getId(), entity);
        return true;
    }

    public Entity getEntity(int id) { return entities.get(id); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values())
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e)))
                found.add(type.cast(e));
        return found;
    }

    /** Walks the ray block by block; the first non-air block (fluids unless Fluid.NONE) is hit. */
    public BlockHitResult clip(ClipContext c) {
        Vec3 d = c.to.subtract(c.from);
        double[] o = {c.from.x, c.from.y, c.from.z}, dir = {d.x, d.y, d.z}, next = new double[3], delta = new double[3];
        int[] cell = new int[3], step = new int[3];
        int main = Math.abs(d.x) >= Math.abs(d.y) && Math.abs(d.x) >= Math.abs(d.z) ? 0 : Math.abs(d.y) >= Math.abs(d.z) ? 1 : 2;
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(o[i]);
            step[i] = dir[i] > 0 ? 1 : dir[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dir[i]);
            next[i] = step[i] == 0 ? Double.POSITIVE_INFINITY
                    : ((step[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i]) * delta[i]);
        }
        Direction face = face(main, step[main]);
        double t = 0;
        // A zero-length ray still tests its starting block; the game misses at once.
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockState state = getBlockState(pos);
            // Every non-air block is a full cube, and Fluid.NONE skips any block holding fluid;
            // the game tests the block's shape.
            if (!state.isAir() && (state.getFluidState().isEmpty() || c.fluid != ClipContext.Fluid.NONE))
                return new BlockHitResult(c.from.add(d.scale(t)), face, pos, false);
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[axis] > 1) break;
            t = next[axis];
            next[axis] += delta[axis];
            cell[axis] += step[axis];
            face = face(axis, step[axis]);
        }
        return BlockHitResult.miss(c.to, face(main, -step[main]), BlockPos.containing(c.to));
    }

    /** The face a ray moving along axis by step enters through. */
    private static Direction face(int axis, int step) {
        return switch (axis) {
            case 0 -> step > 0 ? Direction.WEST : Direction.EAST;
            case 1 -> step > 0 ? Direction.DOWN : Direction.UP;
            default -> step > 0 ? Direction.NORTH : Direction.SOUTH;
        };
    }

    protected void record(String kind, Object what, double x, double y, double z) {
        recorded.add(new Recorded(kind, what, x, y, z));
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // Recorded whoever the player is; the server sends the sound to all but that player.
        record("sound", sound, x, y, z);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Recorded on either side; the game's server level ignores particles.
        record("particle", particle, x, y, z);
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        record("level_event", type, pos.getX(), pos.getY(), pos.getZ());
    }
}
