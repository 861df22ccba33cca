// Stand-in for Minecraft's net.minecraft.client.Camera.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot;

    // Set only by runs and tests; the stand-in never moves it (the game follows the camera entity).
    public void setPosition(Vec3 position, float yRot) { this.position = position; this.yRot = yRot; }
    public Vec3 getPosition() { return position; }
    public float getYRot() { return yRot; }
}
