// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext.
package net.minecraft.world.phys.shapes;

/**
 * Declares none of the methods of Minecraft's interface, and empty() builds a new object on each
 * call, where Minecraft returns one shared instance.
 */
public interface CollisionContext {
    static CollisionContext empty() { return new CollisionContext() {}; }
}
