// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Sends packets to the clients of a level; here they are kept in the level's packets list. */
public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    /** To every player tracking the entity, and to the entity itself when it is a player. */
    public void broadcastAndSend(Entity entity, Packet<?> packet) { level.packets.add(packet); }
}
