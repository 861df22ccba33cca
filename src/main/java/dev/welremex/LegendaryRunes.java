/*
 * Implements four legendary rune families (frostveil, stormglass, voidstone, aetherite), which
 * take effect when the rune core installed in a weapon, tool or armor piece contains a rune of
 * that type. Game events are routed to static handlers that read the wielded or worn family and
 * apply its effect. Frozen entities are blocked from attacking, breaking blocks, using items and
 * right-clicking. Per-player state lives in one compound inside the player's persistent data:
 * cooldown deadlines, frost shields, the pocket inventory, combo progress and pending storm or
 * slam casts. activate starts a storm or slam cast, and tick advances it each server tick until it
 * expires or its target or visual entity is gone.
 */
package dev.welremex;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "welremex")
public final class LegendaryRunes {
    /**
     * Size in blocks of the rectangle tickSlam damages: the length runs along the horizontal
     * facing direction, and the width is split evenly to each side of the player.
     */
    public static final double SLAM_LENGTH = 8.0;
    public static final double SLAM_WIDTH = 5.0;
    /**
     * Shared duration for the stormglass and voidstone weapon abilities, each tracked under its
     * own key; at 20 ticks per second this is 60 seconds.
     */
    public static final int WEAPON_COOLDOWN_TICKS = 1200;
    /**
     * 600 ticks (30 seconds) after a Frostveil freeze during which the same target cannot be
     * frozen again; the deadline is stored on the target, not the attacker.
     */
    public static final int FROSTVEIL_TARGET_COOLDOWN_TICKS = 600;
    /**
     * Rune type strings that count as legendary; family returns the first of these it finds in a
     * core.
     */
    public static final Set<String> FAMILIES = Set.of("frostveil", "stormglass", "voidstone", "aetherite");

    /**
     * Key of the compound under the player's persistent data that holds cooldown deadlines,
     * shields, the pocket, the combo and pending storm or slam casts.
     */
    private static final String DATA = "welremex_legendary";
    private static final String COMBO = "welremex_frost_combo";
    /**
     * Stored in the target's persistent data as an absolute overworld game time, so the immunity
     * follows the frozen entity whoever attacks it next.
     */
    private static final String IMMUNE = "welremex_frost_immune";

    /**
     * True only when the stack resolves to a rune definition whose type is one of FAMILIES; an
     * unknown rune yields a null definition and false.
     */
    public static boolean legendary(ItemStack rune) {
        RuneDefinitions.Rune definition = RuneDefinitions.rune(rune);
        return definition != null && FAMILIES.contains(definition.type());
    }

    /**
     * Returns "" when the equipment has no installed core, or the core is unusable or incompatible
     * with the item. Otherwise it scans the core's runes in stored order, skips those without a
     * definition, and returns the first legendary type. Callers compare the result with equals, so
     * "" means no legendary effect.
     */
    public static String family(ItemStack equipment) {
        ItemStack core = CoreData.installed(equipment);
        if (!CoreData.usable(core) || !CoreData.compatible(equipment, core)) {
            return "";
        }
        return CoreData.runes(core).stream()
            .map(RuneDefinitions::rune)
            .filter(Objects::nonNull)
            .map(RuneDefinitions.Rune::type)
            .filter(FAMILIES::contains)
            .findFirst()
            .orElse("");
    }

    /**
     * Slots are checked in RuneLoadout.ARMOR order and the first non-empty family wins, so only
     * one armor family is active at a time even if several pieces carry different ones.
     */
    public static String armor(LivingEntity entity) {
        for (EquipmentSlot slot : RuneLoadout.ARMOR) {
            String gem = family(entity.getItemBySlot(slot));
            if (!gem.isEmpty()) {
                return gem;
            }
        }
        return "";
    }

    /**
     * Creates the compound on first access. Callers write through the returned tag, so it must be
     * the instance stored under DATA for changes to persist with the player.
     */
    public static CompoundTag data(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.contains(DATA)) {
            root.put(DATA, new CompoundTag());
        }
        return root.getCompound(DATA);
    }

    /**
     * Uses overworld game time so every deadline is measured on one clock, and changing dimension
     * neither speeds up nor stalls a cooldown.
     */
    public static long now(Player player) {
        return player.getServer().overworld().getGameTime();
    }

    /**
     * A key that was never set reads as 0, so an unused ability is ready. Players with the
     * instabuild ability (creative building) are always ready.
     */
    public static boolean ready(Player player, String key) {
        return player.getAbilities().instabuild || now(player) >= data(player).getLong(key);
    }

    /**
     * Stores an absolute deadline: at game time 5000 with 1200 ticks the key holds 6200, and ready
     * returns true from tick 6200 on. For instabuild players nothing is written, so any earlier
     * deadline stays as it was.
     */
    public static void cooldown(Player player, String key, int ticks) {
        if (!player.getAbilities().instabuild) {
            data(player).putLong(key, now(player) + ticks);
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // Carries the legendary data over to the new player entity on respawn or dimension return.
        // Cooldowns, shields and the pocket survive, but in-progress storm and slam casts and the
        // frost combo are dropped so they do not resume on the new entity.
        CompoundTag saved = data(event.getOriginal()).copy();
        saved.remove("storm");
        saved.remove("slam");
        saved.remove(COMBO);
        event.getEntity().getPersistentData().put(DATA, saved);
    }

    /**
     * Gliding needs aetherite as the active armor family and is denied while frozen.
     */
    public static boolean canGlide(LivingEntity entity) {
        return armor(entity).equals("aetherite") && !entity.hasEffect(WelreMex.FROZEN);
    }

    /**
     * Each call builds a fresh 54-slot container loaded from the saved "pocket" tag. Every
     * setChanged re-serializes all slots back into the player data, so edits persist only once
     * setChanged runs.
     */
    public static SimpleContainer pocket(Player player) {
        SimpleContainer inventory = new SimpleContainer(54) {
            @Override
            public void setChanged() {
                super.setChanged();
                CompoundTag saved = new CompoundTag();
                ContainerHelper.saveAllItems(saved, getItems(), player.registryAccess());
                data(player).put("pocket", saved);
            }
        };
        ContainerHelper.loadAllItems(data(player).getCompound("pocket"), inventory.getItems(), player.registryAccess());
        return inventory;
    }

    /**
     * Six chest rows give 54 slots, matching the container size built by pocket.
     */
    public static void openPocket(ServerPlayer player) {
        SimpleContainer inventory = pocket(player);
        player.openMenu(new SimpleMenuProvider(
            (id, inv, p) -> new ChestMenu(WelreMex.POCKET_MENU.get(), id, inv, inventory, 6),
            Component.translatable("gui.welremex.pocket_dimension")
        ));
    }

    /**
     * Runs at lowest priority so it sees the drop list after other handlers have changed it. It
     * acts only for a server player breaking with a rune tool.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void blockDrops(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer player) || !RuneLoadout.tool(event.getTool())) {
            return;
        }
        String gem = family(event.getTool());
        if (gem.equals("voidstone")) {
            // Closes an open pocket menu first, so that menu's container, which holds its own copy
            // of the slots, cannot later save over the drops added here.
            if (player.containerMenu instanceof ChestMenu && player.containerMenu.getType() == WelreMex.POCKET_MENU.get()) {
                player.closeContainer();
            }
            SimpleContainer inventory = pocket(player);
            for (ItemEntity drop : event.getDrops()) {
                // addItem returns what did not fit. That remainder stays in the world as a normal
                // drop, and fully stored drops become empty and are removed below.
                drop.setItem(inventory.addItem(drop.getItem()));
            }
            event.getDrops().removeIf(drop -> drop.getItem().isEmpty());
        } else if (gem.equals("aetherite")) {
            for (ItemEntity drop : event.getDrops()) {
                // Tags each drop with the breaker's UUID so tick pulls it toward that player.
                // Clearing the pickup delay lets it be collected on arrival.
                drop.getPersistentData().putUUID("welremex_magnet", player.getUUID());
                drop.setNoPickUpDelay();
            }
            event.getLevel().sendParticles(ParticleTypes.CLOUD, event.getPos().getX() + 0.5, event.getPos().getY() + 0.5,
                event.getPos().getZ() + 0.5, 8, 0.2, 0.2, 0.2, 0.02);
        }
    }

    @SubscribeEvent
    public static void interactAir(PlayerInteractEvent.RightClickItem event) {
        // A frozen player's right click is cancelled outright. Otherwise the handler is cancelled
        // with SUCCESS only when activate consumed the click, which stops vanilla item use from
        // also running; the block and entity handlers below follow the same pattern.
        if (event.getEntity().hasEffect(WelreMex.FROZEN)) { event.setCanceled(true); return; }
        if (activate(event.getEntity(), event.getHand())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void interactBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity().hasEffect(WelreMex.FROZEN)) { event.setCanceled(true); return; }
        if (activate(event.getEntity(), event.getHand())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void interactEntity(PlayerInteractEvent.EntityInteract event) {
        if (event.getEntity().hasEffect(WelreMex.FROZEN)) { event.setCanceled(true); return; }
        if (activate(event.getEntity(), event.getHand())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    /**
     * Requires sneaking. A voidstone tool opens the pocket, and a stormglass or voidstone weapon
     * casts its ability. Both sides return true so the client also treats the click as consumed,
     * but only the server checks cooldowns and records a cast.
     */
    public static boolean activate(Player player, InteractionHand hand) {
        if (!player.isShiftKeyDown() || player.hasEffect(WelreMex.FROZEN)) {
            return false;
        }
        ItemStack stack = player.getItemInHand(hand);
        String gem = family(stack);
        if (gem.equals("voidstone") && RuneLoadout.tool(stack)) {
            if (player instanceof ServerPlayer server) {
                openPocket(server);
            }
            return true;
        }
        if (!RuneLoadout.weapon(stack) || (!gem.equals("stormglass") && !gem.equals("voidstone"))) {
            return false;
        }
        if (player.level().isClientSide) {
            return true;
        }
        String key = gem + "_weapon";
        if (!ready(player, key)) {
            // Remaining seconds are rounded up: with the deadline at 6200 and now at 6181, (19 +
            // 19) / 20 gives 1 s; at 6160, (40 + 19) / 20 gives 2 s.
            player.displayClientMessage(Component.literal("Ability ready in " + ((data(player).getLong(key) - now(player) + 19) / 20) + "s"), true);
            return true;
        }
        // The cooldown starts as soon as the cast is accepted, before the effect begins.
        cooldown(player, key, WEAPON_COOLDOWN_TICKS);
        if (gem.equals("stormglass")) {
            // Traces 32 blocks along the look direction, stopping at the first block collider; the
            // hit point or the ray end is the default storm position.
            Vec3 start = player.getEyePosition();
            Vec3 end = start.add(player.getLookAngle().scale(32));
            Vec3 destination = player.level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player))
                .getLocation();
            LivingEntity selected = null;
            double distance = start.distanceToSqr(destination);
            // Candidates come from the player's box swept 32 blocks along the look vector. The one
            // whose box, inflated by 0.3, the ray enters nearest and before any block hit is
            // chosen, so walls hide targets behind them. The storm is then placed at that entity's
            // feet.
            for (LivingEntity entity : player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().expandTowards(player.getLookAngle().scale(32)).inflate(1),
                e -> e != player && e.isAlive())) {
                Optional<Vec3> hit = entity.getBoundingBox().inflate(0.3).clip(start, end);
                if (hit.isPresent() && hit.get().distanceToSqr(start) < distance) {
                    distance = hit.get().distanceToSqr(start);
                    selected = entity;
                    destination = entity.position();
                }
            }
            CompoundTag storm = new CompoundTag();
            // With ticks counting down from 140 and tickStorm striking when ticks % 20 == 0,
            // strikes land at 140, 120, ... 20: seven in all, each dealing 30/7, for 30 damage per
            // target that stays in range.
            storm.putInt("ticks", 140);
            putVector(storm, "position", destination);
            if (selected != null) {
                // A stored target makes tickStorm follow that entity and end the storm early if it
                // dies or unloads.
                storm.putUUID("target", selected.getUUID());
            }
            data(player).put("storm", storm);
        } else {
            // Spawns the slam visual, whose UUID tickSlam uses to find it. The direction is taken
            // from yaw with pitch 0, so the slam is always horizontal.
            VoidstoneSlamEntity visual = VoidstoneSlamEntity.begin((ServerPlayer) player);
            CompoundTag slam = new CompoundTag();
            slam.putInt("ticks", VoidstoneVisuals.CHARGE_TICKS);
            slam.putUUID("visual", visual.getUUID());
            putVector(slam, "direction", Vec3.directionFromRotation(0, player.getYRot()));
            data(player).put("slam", slam);
        }
        return true;
    }

    /**
     * Stores a vector as three doubles named key plus X, Y and Z; vector reads them back, with
     * missing entries reading as 0.
     */
    private static void putVector(CompoundTag tag, String key, Vec3 value) {
        tag.putDouble(key + "X", value.x);
        tag.putDouble(key + "Y", value.y);
        tag.putDouble(key + "Z", value.z);
    }

    private static Vec3 vector(CompoundTag tag, String key) {
        return new Vec3(tag.getDouble(key + "X"), tag.getDouble(key + "Y"), tag.getDouble(key + "Z"));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void incoming(LivingIncomingDamageEvent event) {
        if (event.getSource().getEntity() instanceof LivingEntity attacker && attacker.hasEffect(WelreMex.FROZEN)) {
            event.setCanceled(true);
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0F
            || event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return;
        }
        if (!armor(player).equals("frostveil")) {
            return;
        }
        // Refreshes before reading, so shields refill here if the guard timer expired between
        // player ticks.
        refreshGuard(player);
        int shields = data(player).getInt("shields");
        if (shields <= 0) {
            return;
        }
        // Each cancelled hit uses one shield; at zero the hit passes through until the next
        // refill.
        data(player).putInt("shields", shields - 1);
        syncGuard(player, shields - 1);
        player.level().playSound(null, player.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1, 1.2F);
        player.serverLevel().sendParticles(ParticleTypes.SNOWFLAKE, player.getX(), player.getY() + 1,
            player.getZ(), 20, 0.5, 0.8, 0.5, 0.03);
        event.setCanceled(true);
    }

    /**
     * Every 6000 ticks (5 minutes) shields are reset to 5, whatever was left. For instabuild
     * players ready is always true and no deadline is stored, so they refill to 5 on every call.
     */
    private static void refreshGuard(Player player) {
        if (ready(player, "guard")) {
            data(player).putInt("shields", 5);
            cooldown(player, "guard", 6000);
        }
        syncGuard(player, data(player).getInt("shields"));
    }

    /**
     * Shows the shield count as the FROZEN_GUARD amplifier (5 shields give amplifier 4). The
     * effect is removed first when the amplifier must change, because adding an instance with a
     * lower amplifier does not simply replace a higher one. The 30-tick duration is renewed every
     * player tick while frostveil is worn.
     */
    private static void syncGuard(Player player, int shields) {
        MobEffectInstance effect = player.getEffect(WelreMex.FROZEN_GUARD);
        if (shields <= 0 || (effect != null && effect.getAmplifier() != shields - 1)) {
            player.removeEffect(WelreMex.FROZEN_GUARD);
        }
        if (shields > 0) {
            player.addEffect(new MobEffectInstance(WelreMex.FROZEN_GUARD, 30, shields - 1, false, false, true));
        }
    }

    @SubscribeEvent
    public static void attack(AttackEntityEvent event) {
        if (event.getEntity().hasEffect(WelreMex.FROZEN)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void breakBlock(BlockEvent.BreakEvent event) {
        if (event.getPlayer().hasEffect(WelreMex.FROZEN)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void use(LivingEntityUseItemEvent.Start event) {
        if (event.getEntity().hasEffect(WelreMex.FROZEN)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void hit(LivingDamageEvent.Post event) {
        if (event.getNewDamage() <= 0.0F || !(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getSource().is(EmberFireEffect.DAMAGE) || event.getSource().is(DamageTypes.INDIRECT_MAGIC)) {
            return; // ember fire and indirect magic damage do not count as weapon hits
        }
        // The weapon comes from the damage source, so a non-rune weapon, or none, yields "" and
        // breaks the combo.
        ItemStack weapon = RuneMechanics.attackWeapon(event.getSource(), event.getEntity());
        String gem = RuneLoadout.weapon(weapon) ? family(weapon) : "";
        LivingEntity target = event.getEntity();
        CompoundTag combo = data(player).getCompound(COMBO);
        if (!gem.equals("frostveil")) {
            // Non-Frostveil attacks reset the combo so only consecutive hits matter.
            data(player).remove(COMBO);
        }
        if (gem.equals("frostveil")) {
            int hits = combo.hasUUID("target") && combo.getUUID("target").equals(target.getUUID())
                ? combo.getInt("hits") + 1
                : 1;
            combo.putUUID("target", target.getUUID());
            combo.putInt("hits", hits);
            data(player).put(COMBO, combo);
            // On the fifth consecutive hit the target is frozen for 100 ticks (5 s) unless its
            // immunity deadline is still ahead. An immune target keeps the count at 5 or more, so
            // the first hit after immunity ends freezes it again.
            if (hits >= 5 && (player.getAbilities().instabuild || now(player) >= target.getPersistentData().getLong(IMMUNE))) {
                target.addEffect(new MobEffectInstance(WelreMex.FROZEN, 100, 0));
                target.setDeltaMovement(Vec3.ZERO);
                target.stopUsingItem(); // freezing cancels any active item use immediately
                if (!player.getAbilities().instabuild) {
                    target.getPersistentData().putLong(IMMUNE, now(player) + FROSTVEIL_TARGET_COOLDOWN_TICKS);
                }
                // A successful freeze restarts the combo, so another full five hits are needed.
                data(player).remove(COMBO);
            }
        } else if (gem.equals("aetherite")) {
            MobEffectInstance effect = player.getEffect(WelreMex.WINDSWEPT);
            // Each hit adds one level up to amplifier 19 (20 levels). The effect never expires by
            // itself; tick removes it when neither hand holds an aetherite weapon.
            int amplifier = effect == null ? 0 : Math.min(19, effect.getAmplifier() + 1);
            player.addEffect(new MobEffectInstance(WelreMex.WINDSWEPT, MobEffectInstance.INFINITE_DURATION, amplifier, false, false, true));
        }
    }

    @SubscribeEvent
    public static void retaliate(LivingDamageEvent.Post event) {
        if (event.getNewDamage() <= 0.0F || !(event.getEntity() instanceof ServerPlayer player) || !armor(player).equals("stormglass")) {
            return;
        }
        if (event.getSource().getEntity() instanceof LivingEntity attacker && attacker != player
            && !event.getSource().is(DamageTypes.LIGHTNING_BOLT)) {
            lightning(player.serverLevel(), attacker.position());
            attacker.hurt(player.damageSources().lightningBolt(), 5);
        }
    }

    /**
     * The bolt is visual only, so it starts no fire and deals no vanilla strike damage; callers
     * apply damage themselves.
     */
    private static void lightning(ServerLevel level, Vec3 position) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(position);
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void rescue(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!armor(player).equals("voidstone")
            || event.getNewDamage() < player.getHealth() + player.getAbsorptionAmount()
            || event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)
            || !ready(player, "rescue")) {
            return;
        }
        DimensionTransition spawn = player.findRespawnPositionAndUseSpawnBlock(true, DimensionTransition.DO_NOTHING);
        ServerLevel originLevel = player.serverLevel();
        Vec3 origin = player.position();
        // The cooldown and the zeroed damage apply before the teleport, so they hold even if the
        // player does not arrive at the spawn point.
        cooldown(player, "rescue", 12000);
        event.setNewDamage(0);
        player.closeContainer();
        player.stopRiding();
        player.stopUsingItem();
        player.clearFire();
        player.fallDistance = 0;
        player.teleportTo(spawn.newLevel(), spawn.pos().x, spawn.pos().y, spawn.pos().z,
            Set.of(), spawn.yRot(), spawn.xRot());
        player.setDeltaMovement(Vec3.ZERO);
        // Feedback plays only if the player ended in the spawn level within 0.1 blocks of the
        // spawn point (0.01 is a squared distance). It plays at both the departure and arrival
        // points.
        if (player.serverLevel() == spawn.newLevel() && player.position().distanceToSqr(spawn.pos()) < 0.01) {
            rescueFeedback(originLevel, origin, player);
            rescueFeedback(player.serverLevel(), player.position(), player);
            player.displayClientMessage(Component.translatable("message.welremex.voidstone_rescue"), true);
        }
    }

    /**
     * Particles go to each player within 64 blocks of the point, and always to the caster, whose
     * packets also set the long-distance flag. The sound is sent to everyone nearby with no
     * excluded player.
     */
    private static void rescueFeedback(ServerLevel level, Vec3 position, ServerPlayer caster) {
        DustColorTransitionOptions dust = new DustColorTransitionOptions(
            new Vector3f(0.55F, 0.2f, 0.9F), new Vector3f(0.78f, 0.6f, 0.95f), 1.1F);
        for (ServerPlayer viewer : level.players()) {
            if (viewer != caster && viewer.position().distanceToSqr(position) > 64 * 64.0) {
                continue;
            }
            level.sendParticles(viewer, ParticleTypes.REVERSE_PORTAL, viewer == caster,
                position.x, position.y + 0.9, position.z, 36, 0.45, 0.8, 0.45, 0.13);
            level.sendParticles(viewer, dust, viewer == caster,
                position.x, position.y + 0.9, position.z, 18, 0.4, 0.75, 0.4, 0.05);
        }
        level.playSound(null, position.x, position.y + 0.7, position.z, SoundEvents.ENDERMAN_TELEPORT,
            SoundSource.PLAYERS, 0.85F, 1.05F);
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        String armor = armor(player);
        if (armor.equals("frostveil")) {
            refreshGuard(player);
        } else {
            player.removeEffect(WelreMex.FROZEN_GUARD);
        }
        if (armor.equals("aetherite")) {
            // The 30-tick effect is renewed every tick, so it stays active only while aetherite is
            // worn; otherwise it is removed at once.
            player.addEffect(new MobEffectInstance(WelreMex.AETHER_ELYTRA, 30, 0, false, false, true));
        } else {
            player.removeEffect(WelreMex.AETHER_ELYTRA);
        }
        // Without an elytra, a wearer who can glide, is airborne, out of water and has fallen more
        // than 1.5 blocks glides this tick.
        if (canGlide(player) && !player.onGround() && !player.isInWater() && player.fallDistance > 1.5F) {
            player.startFallFlying();
        }
        // Windswept stacks are lost as soon as neither hand holds an aetherite rune weapon.
        boolean windWeapon = Stream.of(player.getMainHandItem(), player.getOffhandItem())
            .anyMatch(stack -> RuneLoadout.weapon(stack) && family(stack).equals("aetherite"));
        if (!windWeapon) {
            player.removeEffect(WelreMex.WINDSWEPT);
        }
        if (data(player).contains("storm")) {
            tickStorm(player);
        }
        if (data(player).contains("slam")) {
            tickSlam(player);
        }
        for (ItemEntity drop : player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(32),
            e -> e.getPersistentData().hasUUID("welremex_magnet")
                && e.getPersistentData().getUUID("welremex_magnet").equals(player.getUUID()))) {
            // Drops within 32 blocks move toward a point 0.5 above the player's feet at 0.2 times
            // the distance, capped at 0.8: a drop 10 blocks away moves at 0.8, one 2 blocks away
            // at 0.4. Setting hasImpulse makes the new velocity reach clients.
            Vec3 direction = player.position().add(0, 0.5, 0).subtract(drop.position());
            drop.setDeltaMovement(direction.normalize().scale(Math.min(0.8, direction.length() * 0.2)));
            drop.hasImpulse = true;
            player.serverLevel().sendParticles(ParticleTypes.CLOUD, drop.getX(), drop.getY(),
                drop.getZ(), 1, 0.04, 0.04, 0.04, 0);
            // Within about 1.41 blocks (squared distance 2) the drop is handed to the normal
            // pickup logic.
            if (direction.lengthSqr() < 2) {
                drop.playerTouch(player);
            }
        }
    }

    /**
     * Moves the storm with its target if it has one, then emits smoke 4 blocks above the position.
     * Every 20 ticks it strikes and damages non-allied living entities in a box 2 blocks to each
     * side, from 1 below to 4 above. The indirect magic source keeps these hits out of hit(), so
     * they do not count toward combos.
     */
    private static void tickStorm(ServerPlayer player) {
        CompoundTag storm = data(player).getCompound("storm");
        ServerLevel level = player.serverLevel();
        Vec3 position = vector(storm, "position");
        if (storm.hasUUID("target")) {
            Entity target = level.getEntity(storm.getUUID("target"));
            if (target == null || !target.isAlive()) {
                data(player).remove("storm");
                return;
            }
            position = target.position();
            putVector(storm, "position", position);
        }
        int ticks = storm.getInt("ticks");
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, position.x, position.y + 4, position.z,
            8, 1.2, 0.15, 1.2, 0);
        if (ticks % 20 == 0) {
            lightning(level, position);
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(position.add(-2, -1, -2), position.add(2, 4, 2)),
                e -> e != player && !player.isAlliedTo(e))) {
                target.hurt(player.damageSources().indirectMagic(player, player), 30 / 7.0F);
            }
        }
        // At tick 1 the storm is removed; otherwise the stored tag is counted down in place.
        if (ticks <= 1) {
            data(player).remove("storm");
        } else {
            storm.putInt("ticks", ticks - 1);
        }
    }

    /**
     * Counts the charge down while the visual follows the player, and ends the slam if the player
     * dies or the visual entity is gone. On the last tick it deals 40 indirect magic damage to
     * non-allied living entities inside the slam rectangle.
     */
    private static void tickSlam(ServerPlayer player) {
        CompoundTag slam = data(player).getCompound("slam");
        int ticks = slam.getInt("ticks");
        Vec3 direction = vector(slam, "direction");
        if (!player.isAlive() || !slam.hasUUID("visual")
            || !(player.serverLevel().getEntity(slam.getUUID("visual")) instanceof VoidstoneSlamEntity visual)) {
            data(player).remove("slam");
            return;
        }
        visual.follow(player, ticks);
        // Side is the facing direction turned 90 degrees in the horizontal plane, the rectangle's
        // width axis.
        Vec3 side = new Vec3(-direction.z, 0, direction.x);
        if (ticks % 4 == 0) {
            Vec3 point = player.position().add(direction.scale(1.1)).add(0, 3, 0);
            player.serverLevel().sendParticles(new DustParticleOptions(
                new Vector3f(VoidstoneVisuals.RED, VoidstoneVisuals.GREEN, VoidstoneVisuals.BLUE), 0.8F),
                point.x, point.y, point.z, 2, 0.45, 0.65, 0.45, 0.01);
        }
        if (ticks <= 1) {
            Vec3 origin = player.position();
            Vec3 end = origin.add(direction.scale(SLAM_LENGTH));
            double half = SLAM_WIDTH / 2;
            double dx = Math.abs(side.x) * half;
            double dz = Math.abs(side.z) * half;
            // The coarse query box encloses the rectangle; facing (0,0,1) gives side (-1,0,0), so
            // x spans ±2.5 and z spans 0 to 8, from 2 below to 3 above the player.
            AABB bounds = new AABB(Math.min(origin.x, end.x) - dx, origin.y - 2,
                Math.min(origin.z, end.z) - dz, Math.max(origin.x, end.x) + dx, origin.y + 3,
                Math.max(origin.z, end.z) + dz);
            for (LivingEntity target : player.serverLevel().getEntitiesOfClass(LivingEntity.class, bounds,
                e -> e != player && !player.isAlliedTo(e))) {
                AABB box = target.getBoundingBox();
                Vec3 offset = box.getCenter().subtract(origin);
                // Projects each box center onto the two axes, widened by the box's half-size along
                // each: a 0.6-wide box centered 8.2 blocks ahead has forward extent 0.3, so 7.9 ≤
                // 8 and it is hit.
                double forward = offset.dot(direction);
                double across = offset.dot(side);
                double forwardExtent = (Math.abs(direction.x) * box.getXsize()
                    + Math.abs(direction.z) * box.getZsize()) / 2;
                double sideExtent = (Math.abs(side.x) * box.getXsize()
                    + Math.abs(side.z) * box.getZsize()) / 2;
                // Skip targets whose box lies outside the slam rectangle.
                if (forward + forwardExtent < 0 || forward - forwardExtent > SLAM_LENGTH
                    || Math.abs(across) > half + sideExtent) {
                    continue;
                }
                target.hurt(player.damageSources().indirectMagic(player, player), 40);
            }
            visual.impact(player);
            data(player).remove("slam");
        } else {
            slam.putInt("ticks", ticks - 1);
        }
    }
}
