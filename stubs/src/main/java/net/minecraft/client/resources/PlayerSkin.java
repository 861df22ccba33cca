// Stand-in for Minecraft's net.minecraft.client.resources.PlayerSkin.
package net.minecraft.client.resources;

public final class PlayerSkin {
    private PlayerSkin() {}

    public enum Model { SLIM, WIDE }
}
