// Stand-in for NeoForge's net.neoforged.neoforge.event.level.BlockDropsEvent.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * A broken block's drops, before they are added to the level, and the experience it drops; listeners
 * may change both. Cancelling drops nothing.
 */
public class BlockDropsEvent extends BlockEvent implements ICancellableEvent {
    private final List<ItemEntity> drops;
    private final Entity breaker;
    private final ItemStack tool;
    private int droppedExperience;

    /**
     * Takes no block entity, so there is no getBlockEntity as on NeoForge's event.
     */
    public BlockDropsEvent(ServerLevel level, BlockPos pos, BlockState state, List<ItemEntity> drops,
            Entity breaker, ItemStack tool, int droppedExperience) {
        super(level, pos, state);
        this.drops = drops;
        this.breaker = breaker;
        this.tool = tool;
        this.droppedExperience = droppedExperience;
    }

    @Override
    public ServerLevel getLevel() { return (ServerLevel) super.getLevel(); }

    public List<ItemEntity> getDrops() { return drops; }
    public Entity getBreaker() { return breaker; }
    public ItemStack getTool() { return tool; }
    public int getDroppedExperience() { return droppedExperience; }
    public void setDroppedExperience(int value) { droppedExperience = value; }
}
