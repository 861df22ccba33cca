/*
 * Samples terrain tops for the slam and packs them into NBT for syncing. sample casts one downward
 * ray and keeps only visible, dry, solid top faces. footprint runs sample over a fixed grid ahead
 * of an origin. encode stores the hits and a tip as offsets from that origin, and decode rebuilds
 * them against a given origin, capped at MAX_SURFACES.
 */
package dev.welremex;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public final class VoidstoneSurfaces {
    /**
     * Exact hit point on the block's top face, plus the block position and its state.
     */
    public record Surface(Vec3 point, BlockPos block, BlockState state) {}

    private VoidstoneSurfaces() {}

    /** Finds the visible, collidable terrain top hit by a downward probe around the intended height. */
    public static Optional<Surface> sample(Level level, Vec3 xz, double intendedY) {
        BlockPos base = BlockPos.containing(xz.x, intendedY, xz.z);
        // Unloaded chunks yield no surface instead of being ray-traced.
        if (!level.hasChunkAt(base)) {
            return Optional.empty();
        }
        // Ray runs from 2.5 above to 3.0 below the intended height, so steps of a few blocks up or
        // down are still found.
        Vec3 from = new Vec3(xz.x, intendedY + VoidstoneVisuals.SURFACE_UP, xz.z);
        Vec3 to = new Vec3(xz.x, intendedY - VoidstoneVisuals.SURFACE_DOWN, xz.z);
        BlockHitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY, CollisionContext.empty()));
        // Only hits on a top face count; a miss or a side hit gives empty.
        if (hit.getType() != HitResult.Type.BLOCK || hit.getDirection() != Direction.UP) {
            return Optional.empty();
        }
        BlockState state = level.getBlockState(hit.getBlockPos());
        // Rejects air, any state with a fluid (fluid blocks and waterlogged blocks), and blocks
        // with an invisible render shape.
        if (state.isAir() || !state.getFluidState().isEmpty()
                || state.getRenderShape() == RenderShape.INVISIBLE) {
            return Optional.empty();
        }
        // immutable() keeps a stored copy in case the hit result holds a mutable position.
        return Optional.of(new Surface(hit.getLocation(), hit.getBlockPos().immutable(), state));
    }

    /** Samples a grid of eight steps forward by five columns across at the origin's height. */
    public static List<Surface> footprint(Level level, Vec3 origin, Vec3 direction) {
        List<Surface> surfaces = new ArrayList<>();
        // Rotates the direction 90 degrees in the horizontal plane; direction (0,0,1) gives across
        // (-1,0,0).
        Vec3 across = new Vec3(-direction.z, 0, direction.x);
        for (int forward = 0; forward < 8; forward++) {
            for (int side = -2; side <= 2; side++) {
                // Forward offsets run 0.5 to 7.5 and sideways offsets -2 to 2 from the origin;
                // samples that find nothing are dropped, so the list holds at most 40.
                Vec3 xz = origin.add(direction.scale(forward + 0.5)).add(across.scale(side));
                sample(level, xz, origin.y).ifPresent(surfaces::add);
            }
        }
        return List.copyOf(surfaces);
    }

    public static CompoundTag encode(List<Surface> surfaces, Vec3 origin, Vec3 tip) {
        CompoundTag data = new CompoundTag();
        ListTag list = new ListTag();
        for (Surface surface : surfaces) {
            CompoundTag value = new CompoundTag();
            // Points are stored as float offsets from the origin, blocks as packed longs and
            // states as global block-state ids.
            Vec3 relative = surface.point.subtract(origin);
            value.putFloat("x", (float) relative.x);
            value.putFloat("y", (float) relative.y);
            value.putFloat("z", (float) relative.z);
            value.putLong("block", surface.block.asLong());
            value.putInt("state", Block.getId(surface.state));
            list.add(value);
        }
        data.put("surfaces", list);
        // The tip is stored as double offsets from the same origin that tip() later adds back.
        data.putDouble("tipX", tip.x - origin.x);
        data.putDouble("tipY", tip.y - origin.y);
        data.putDouble("tipZ", tip.z - origin.z);
        return data;
    }

    public static List<Surface> decode(CompoundTag data, Vec3 origin) {
        List<Surface> result = new ArrayList<>();
        ListTag list = data.getList("surfaces", Tag.TAG_COMPOUND);
        // A missing list decodes as empty, and entries past MAX_SURFACES are ignored.
        for (int i = 0; i < Math.min(list.size(), VoidstoneVisuals.MAX_SURFACES); i++) {
            CompoundTag value = list.getCompound(i);
            result.add(new Surface(origin.add(value.getFloat("x"), value.getFloat("y"), value.getFloat("z")),
                    BlockPos.of(value.getLong("block")), Block.stateById(value.getInt("state"))));
        }
        return List.copyOf(result);
    }
}
