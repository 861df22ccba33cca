// Stand-in for Minecraft's net.minecraft.world.entity.projectile.FireworkRocketEntity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity extends Projectile {
    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) { super(type, level); }

    /** A rocket fired by the shooter (e.g. from a crossbow) at the position. */
    public FireworkRocketEntity(Level level, ItemStack stack, Entity shooter, double x, double y, double z) {
        this(EntityType.FIREWORK_ROCKET, level);
        setOwner(shooter);
        setPos(x, y, z);
    }
}
