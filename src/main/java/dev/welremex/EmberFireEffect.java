/*
 * Harmful effect that, on the server, deals 2 damage of the ember_fire damage type and shows small
 * flame particles at mid-height. The damage is credited to the entity whose UUID is stored under
 * welremex_ember_owner in the target's persistent data, if that entity can still be found in the
 * level.
 */
package dev.welremex;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class EmberFireEffect extends MobEffect {
    public static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE,
            WelreMex.id("ember_fire"));

    public EmberFireEffect() { super(MobEffectCategory.HARMFUL, 0xF47A27); }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return duration % 10 == 0; }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity.level() instanceof ServerLevel level) {
            CompoundTag data = entity.getPersistentData();
            // owner stays null when no UUID is stored or the entity is not loaded, leaving the
            // damage unattributed.
            Entity owner = data.hasUUID("welremex_ember_owner")
                    ? level.getEntity(data.getUUID("welremex_ember_owner")) : null;
            entity.hurt(new DamageSource(level.registryAccess().holderOrThrow(DAMAGE), owner), 2.0F);
            level.sendParticles(ParticleTypes.SMALL_FLAME, entity.getX(), entity.getY() + entity.getBbHeight() * 0.5,
                    entity.getZ(), 3, 0.2D, 0.3D, 0.2D, 0.0D);
        }
        // Returning true keeps the effect active after each damage tick.
        return true;
    }
}
