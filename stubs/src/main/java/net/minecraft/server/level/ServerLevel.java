// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The server's level; {@code new ServerLevel()} makes a level with its own server. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel() {
        super(false);
        server = new MinecraftServer(this);
    }

    public MinecraftServer getServer() { return server; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public void setDayTime(long time) { dayTime = time; }

    public List<ServerPlayer> players() {
        return entities.values().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public Entity getEntity(UUID id) {
        return entities.values().stream().filter(e -> e.getUUID().equals(id)).findFirst().orElse(null);
    }

    public Player getPlayerByUUID(UUID id) { return getEntity(id) instanceof Player p ? p : null; }

    /** Sent to every player of the level; returns how many got them. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        record("particle", particle, x, y, z);
        // Counts every player in the level, while Minecraft counts only the players close enough
        // to receive the particles.
        return players().size();
    }

    public boolean sendParticles(ServerPlayer player, ParticleOptions particle, boolean force, double x, double y,
            double z, int count, double dx, double dy, double dz, double speed) {
        record("particle", particle, x, y, z);
        // Always true here, ignoring distance and force, while Minecraft returns false for a
        // player out of range.
        return true;
    }
}
