// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health;
    private float absorption;
    private boolean fallFlying;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) detectEquipmentUpdates();
        // Gliding needs an elytra and stops on the ground; the mod's tick may start it again.
        if (fallFlying && (onGround() || !(getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof ElytraItem))) fallFlying = false;
        tickEffects();
        updatingUsingItem();
    }

    // Equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** A changed slot swaps the old stack's attribute modifiers for the new one's (ItemAttributeModifierEvent). */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (ItemStack.matches(now, before)) continue;
            for (ItemAttributeModifierEvent.Entry e : equipmentModifiers(before, slot)) getAttribute(e.attribute()).removeModifier(e.modifier().id());
            for (ItemAttributeModifierEvent.Entry e : equipmentModifiers(now, slot)) {
                getAttribute(e.attribute()).removeModifier(e.modifier().id());
                getAttribute(e.attribute()).addTransientModifier(e.modifier());
            }
            lastEquipment.put(slot, now.copy());
        }
    }

    private static List<ItemAttributeModifierEvent.Entry> equipmentModifiers(ItemStack stack, EquipmentSlot slot) {
        if (stack.isEmpty()) return List.of();
        // Starts the event from no default modifiers, so only listeners add any, whereas Minecraft
        // starts it from the item's own attribute modifiers, such as a sword's damage.
        return NeoForge.EVENT_BUS.post(new ItemAttributeModifierEvent(stack, List.of())).getModifiers().stream()
                .filter(e -> e.slot().test(slot)).toList();
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    // Attributes: every living entity has every attribute, starting at its default value.

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Never null here, whereas Minecraft returns null for an attribute that the entity type's
        // attribute set lacks.
        return attributes.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute));
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }

    // Health

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.clamp(health, 0, getMaxHealth()); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public float getAbsorptionAmount() { return absorption; }

    public void setAbsorptionAmount(float amount) { absorption = Math.max(0, amount); }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    /**
     * Posts the incoming event (cancel or zero stops the hit), then the pre event (its new damage is
     * what is dealt, absorption first), then the post event; dies when health reaches 0.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || !isAlive()) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled() || incoming.getAmount() <= 0) return false;
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, incoming.getAmount()));
        // No armour, resistance or invulnerability ticks reduce the damage here, unlike Minecraft.
        float damage = Math.max(0, pre.getNewDamage());
        float absorbed = Math.min(absorption, damage);
        absorption -= absorbed;
        setHealth(health - (damage - absorbed));
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, damage));
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** A dead entity leaves the level. */
    public void die(DamageSource source) {
        // Removed at once here, with no drops or death event, whereas Minecraft posts
        // LivingDeathEvent, drops loot and removes the body after a death animation.
        discard();
    }

    // Effects

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect.value()); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /** Posts MobEffectEvent.Added with the held instance (or null) and the incoming one, then adds or merges it. */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffect type = effect.getEffect().value();
        MobEffectInstance old = effects.get(type);
        // No MobEffectEvent.Applicable is posted first, so nothing can refuse the effect here, as
        // it can in NeoForge.
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect));
        if (old == null) effects.put(type, old = effect);
        else if (!old.update(effect)) return false;
        type.addAttributeModifiers(this, old.getAmplifier());
        return true;
    }

    /** Posts the cancellable MobEffectEvent.Remove; false when absent or cancelled. */
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance current = effects.get(effect.value());
        if (current == null || NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, current)).isCanceled()) return false;
        effects.remove(effect.value());
        effect.value().removeAttributeModifiers(this);
        return true;
    }

    /** Ticks each effect on both sides; on the server one that runs out posts MobEffectEvent.Expired and is removed. */
    protected void tickEffects() {
        for (MobEffectInstance effect : List.copyOf(effects.values())) {
            MobEffect type = effect.getEffect().value();
            if (effects.get(type) == effect && !effect.tick(this) && !level().isClientSide && effects.get(type) == effect) {
                NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, effect));
                effects.remove(type);
                type.removeAttributeModifiers(this);
            }
        }
    }

    // Item use

    /** Posts LivingEntityUseItemEvent.Start; starts using the hand's item for the event's duration unless cancelled. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        LivingEntityUseItemEvent.Start event = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this)));
        if (event.isCanceled() || event.getDuration() <= 0) return;
        useItem = stack;
        useItemRemaining = event.getDuration();
        usedHand = hand;
    }

    /** Each tick of use posts LivingEntityUseItemEvent.Tick (which may change the remaining duration) and counts down. */
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        // Compared by identity here, whereas Minecraft keeps using while the hand holds the same
        // item, even as another stack object.
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        LivingEntityUseItemEvent.Tick event = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining));
        useItemRemaining = event.getDuration();
        // Running out only stops use here, whereas Minecraft completes it, calling the item's
        // finishUsingItem and posting the Finish event.
        if (event.isCanceled() || --useItemRemaining <= 0) stopUsingItem();
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    // Gliding

    public boolean isFallFlying() { return fallFlying; }

    public void startFallFlying() { fallFlying = true; }
}
