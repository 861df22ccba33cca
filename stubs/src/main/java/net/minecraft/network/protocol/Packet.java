// Stand-in for Minecraft's net.minecraft.network.protocol.Packet.
package net.minecraft.network.protocol;

/** A message to a client; the stand-in's packets only hold their data. */
public interface Packet<T> {
}
