/*
 * Mirrors Frozen and Ember Fire effect changes on living entities to watching clients as packets,
 * adding glass and chime sounds when Frozen is first applied and a glass-break sound when it ends.
 * The add, remove and expire event handlers feed added and removed, which ignore every other
 * effect and broadcast through the entity's chunk source. StartTracking fills in a player who
 * begins tracking an entity later, sending the effects it already holds.
 */
package dev.welremex;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Syncs Frozen and Ember Fire effects to every client tracking the affected entity. */
@EventBusSubscriber(modid = "welremex")
public final class FrostveilVisualSync {
    private FrostveilVisualSync() {}

    /**
     * isNew is true only when the entity had no instance of this effect before, which gates the
     * Frozen sounds.
     */
    public static void added(LivingEntity entity, MobEffectInstance effect, boolean isNew) {
        if (!(entity.level() instanceof ServerLevel level) || !visual(effect)) return;
        // broadcastAndSend reaches every tracking player and also the entity itself when it is a
        // player.
        level.getChunkSource().broadcastAndSend(entity,
                new ClientboundUpdateMobEffectPacket(entity.getId(), effect, false));
        // Refreshing an existing Frozen effect sends the packet but plays no sound, and dead or
        // invisible entities stay silent.
        if (effect.is(WelreMex.FROZEN) && isNew && entity.isAlive() && !entity.isInvisible()) {
            level.playSound(null, entity.blockPosition(), SoundEvents.GLASS_PLACE,
                    SoundSource.HOSTILE, 0.7F, 0.65F);
            level.playSound(null, entity.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.HOSTILE, 0.35F, 1.5F);
        }
    }

    public static void removed(LivingEntity entity, MobEffectInstance effect) {
        // Dead or removed entities get neither a removal packet nor a sound.
        if (!(entity.level() instanceof ServerLevel level) || !visual(effect) || !entity.isAlive() || entity.isRemoved()) return;
        level.getChunkSource().broadcastAndSend(entity,
                new ClientboundRemoveMobEffectPacket(entity.getId(), effect.getEffect()));
        if (effect.is(WelreMex.FROZEN) && !entity.isInvisible()) {
            level.playSound(null, entity.blockPosition(), SoundEvents.GLASS_BREAK,
                    SoundSource.HOSTILE, 0.75F, 1.3F);
        }
    }

    @SubscribeEvent
    public static void effectAdded(MobEffectEvent.Added event) {
        // Posted before the merge: onlookers get what the entity holds after it, and only when it changes.
        MobEffectInstance old = event.getOldEffectInstance();
        // Copying the old instance lets update merge the new one without touching the instance the
        // entity still holds; update reports whether duration or amplifier changed.
        MobEffectInstance held = old == null ? event.getEffectInstance() : new MobEffectInstance(old);
        // A brand-new effect is always sent, while a merge that changes nothing sends no packet.
        if (old == null || held.update(event.getEffectInstance())) added(event.getEntity(), held, old == null);
    }

    @SubscribeEvent
    public static void effectRemoved(MobEffectEvent.Remove event) {
        if (event.getEffectInstance() != null) removed(event.getEntity(), event.getEffectInstance());
    }

    @SubscribeEvent
    public static void effectExpired(MobEffectEvent.Expired event) {
        if (event.getEffectInstance() != null) removed(event.getEntity(), event.getEffectInstance());
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer viewer)
                || !(event.getTarget() instanceof LivingEntity target)) return;
        // Only the two visual effects are resent to the new viewer.
        for (DeferredHolder<MobEffect, ? extends MobEffect> type : List.of(WelreMex.FROZEN, WelreMex.EMBER_FIRE)) {
            MobEffectInstance effect = target.getEffect(type);
            // Sent to this viewer alone, not broadcast, since only the new tracker lacks the
            // state.
            if (effect != null) viewer.connection.send(
                    new ClientboundUpdateMobEffectPacket(target.getId(), effect, false));
        }
    }

    private static boolean visual(MobEffectInstance effect) {
        return effect.is(WelreMex.FROZEN) || effect.is(WelreMex.EMBER_FIRE);
    }
}
