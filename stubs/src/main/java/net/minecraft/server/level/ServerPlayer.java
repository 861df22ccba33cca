// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/** {@code new ServerPlayer(level, name)} makes a player in the level (add it with level.addFreshEntity). */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private int containerCounter;
    private BlockPos respawnPosition;
    private float respawnAngle;

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** Closes a menu the player can no longer use (e.g. too far away), else syncs it to the client. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        else if (containerMenu != null) {
            containerMenu.broadcastChanges();
            standin.ClientLaunch.sync();
        }
    }

    /** Also closes the client's screen of it. */
    @Override
    public void closeContainer() {
        super.closeContainer();
        standin.ClientLaunch.sync();
    }

    public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, buffer -> {}); }

    /**
     * Makes the server's menu, writes the extra data for the client's menu and opens the client side
     * (its menu from the buffer, the screen registered for the type).
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        extraData.accept(buffer);
        containerMenu = menu;
        standin.ClientLaunch.openMenu(this, menu, buffer, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    public void setRespawnPosition(BlockPos pos, float angle) {
        respawnPosition = pos;
        respawnAngle = angle;
    }

    /** The set respawn position in the server's level, or else the world spawn at the origin. */
    public DimensionTransition findRespawnPositionAndUseSpawnBlock(boolean keepInventory,
            DimensionTransition.PostDimensionTransition post) {
        ServerLevel overworld = getServer().overworld();
        BlockPos pos = respawnPosition != null ? respawnPosition : overworld.spawn;
        return new DimensionTransition(overworld, new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5),
                Vec3.ZERO, respawnPosition != null ? respawnAngle : 0, 0, post);
    }

    /** Moves the player; each server here has one level, so the player stays in it. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot,
            float xRot) {
        if (level != level()) return false;
        moveTo(relative.contains(RelativeMovement.X) ? getX() + x : x, relative.contains(RelativeMovement.Y) ? getY() + y : y,
                relative.contains(RelativeMovement.Z) ? getZ() + z : z,
                relative.contains(RelativeMovement.Y_ROT) ? getYRot() + yRot : yRot,
                relative.contains(RelativeMovement.X_ROT) ? getXRot() + xRot : xRot);
        return true;
    }
}
