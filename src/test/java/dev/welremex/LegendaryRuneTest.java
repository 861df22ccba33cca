/*
 * Exercises the four legendary rune families (frostveil, stormglass, voidstone, aetherite) on
 * weapons, tools and armour, along with how the frozen and ember fire effects reach watching
 * clients. Each test builds its own ServerLevel and equips gear from TestKit's gear helper. It
 * then drives the mod through posted events, damage calls and level ticks. Finally it checks
 * health, effects, spawned entities, menus, or the packets and sounds the level records. The
 * static helpers spawn 100-health villagers, deal player or mob attacks, sneak-use the held item
 * and list entities inside the ALL box.
 */
package dev.welremex;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

class LegendaryRuneTest extends TestKit {
    /**
     * Box that covers every entity the tests spawn; all() searches only inside it.
     */
    static final AABB ALL = new AABB(-64, -64, -64, 64, 128, 64);

    /**
     * Villagers get 100 health so that multi-hit tests can read damage as 100 minus what remains,
     * without the mob dying.
     */
    static Villager mob(ServerLevel level, double x, double z) {
        Villager v = new Villager(EntityType.VILLAGER, level);
        v.setPos(x, 0, z);
        // Max health is raised before setHealth because health is capped at the current maximum.
        v.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        v.setHealth(100);
        level.addFreshEntity(v);
        return v;
    }

    /**
     * Returns what hurt returns, so false means the hit was absorbed or cancelled. Players deal a
     * player attack source and anything else deals a mob attack, so the handlers can tell who
     * struck.
     */
    static boolean hit(LivingEntity target, LivingEntity by, float amount) {
        var sources = target.damageSources();
        return target.hurt(by instanceof Player p ? sources.playerAttack(p) : sources.mobAttack(by), amount);
    }

    static void hits(LivingEntity target, Player by, int n) { for (int i = 0; i < n; i++) hit(target, by, 1); }

    /**
     * Sneaks, posts a main-hand right click and reports whether a handler cancelled it; the tests
     * read true as the ability having fired.
     */
    static boolean use(ServerPlayer p) {
        p.setShiftKeyDown(true);
        return post(new PlayerInteractEvent.RightClickItem(p, MAIN_HAND)).isCanceled();
    }

    static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) { return level.getEntitiesOfClass(type, ALL, e -> true); }

    // J11a frostveil: five armour shields absorb whole hits and refill after the cooldown; five weapon hits freeze.
    @Test
    void frostveilShieldsAndFreeze() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = player(level);
        Villager v = mob(level, 0, 2);
        p.setItemSlot(EquipmentSlot.CHEST, gear(Items.IRON_CHESTPLATE, "frostveil"));
        level.tick();
        // Each of the five shields swallows a whole 100-damage hit, so hurt reports false five
        // times.
        for (int i = 0; i < 5; i++) assertFalse(hit(p, v, 100));
        // With every shield spent, the sixth hit lands in full: 20 health minus 3 leaves 17.
        hit(p, v, 3);
        assertEquals(17, p.getHealth());
        // 6000 ticks pass the cooldown, so the shields refill and the next 100-damage hit is
        // absorbed again.
        tick(level, 6000);
        assertFalse(hit(p, v, 100));
        // After the refill one shield has been used, and the guard effect is expected to read
        // amplifier 3.
        assertEquals(3, p.getEffect(WelreMex.FROZEN_GUARD).getAmplifier());
        p.setItemInHand(MAIN_HAND, gear(Items.DIAMOND_SWORD, "frostveil"));
        // Four weapon hits of 1 must not freeze; the fifth applies a 100-tick freeze.
        hits(v, p, 4);
        assertFalse(v.hasEffect(WelreMex.FROZEN));
        hits(v, p, 1);
        assertEquals(100, v.getEffect(WelreMex.FROZEN).getDuration());
    }

    // J11b stormglass: the weapon storm strikes the aimed target seven times; armour retaliates with lightning.
    @Test
    void stormglassStormAndRetaliation() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = player(level);
        Villager v = mob(level, 0, 6);
        p.setItemInHand(MAIN_HAND, gear(Items.DIAMOND_SWORD, "stormglass"));
        assertTrue(use(p));
        // A bolt lives for several ticks, so a set counts each bolt once while the level is
        // scanned on every one of 200 ticks.
        Set<LightningBolt> bolts = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            level.tick();
            bolts.addAll(all(level, LightningBolt.class));
        }
        assertEquals(7, bolts.size());
        // The seven strikes together leave the villager at 70 of 100 health.
        assertEquals(70, v.getHealth(), 1e-3);
        p.setItemSlot(EquipmentSlot.CHEST, gear(Items.IRON_CHESTPLATE, "stormglass"));
        // The villager's 2-damage hit on the stormglass-armoured player brings retaliation: the
        // villager drops from 70 to 65, and a visual-only bolt appears at its position.
        hit(p, v, 2);
        assertEquals(65, v.getHealth(), 1e-3);
        assertTrue(all(level, LightningBolt.class).stream().anyMatch(b -> b.isVisualOnly() && b.position().equals(v.position())));
    }

    // J11c voidstone weapon: after the 40-tick charge the slam hits what stands in the 8x5 area, its visual lands.
    @Test
    void voidstoneSlam() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = player(level);
        // Only in may be hurt: far lies beyond the area along z, and side lies beyond it along x.
        Villager in = mob(level, 2, 8.1), far = mob(level, 0, 9), side = mob(level, 3.2, 4);
        p.setItemInHand(MAIN_HAND, gear(Items.DIAMOND_SWORD, "voidstone"));
        assertTrue(use(p));
        // The use spawns the slam visual at once; get(0) throws if none appeared.
        VoidstoneSlamEntity visual = all(level, VoidstoneSlamEntity.class).get(0);
        // After 39 ticks the charge is still running, so there is no damage and no impact yet.
        tick(level, 39);
        assertEquals(100, in.getHealth());
        assertFalse(visual.impacted());
        // The 40th tick lands the slam: in loses 40 (100 to 60), and the visual reports its
        // impact.
        level.tick();
        assertEquals(60, in.getHealth());
        assertEquals(100, far.getHealth());
        assertEquals(100, side.getHealth());
        assertTrue(visual.impacted());
        // After impact the visual lingers for 28 more ticks and is then removed.
        tick(level, 28);
        assertTrue(visual.isRemoved());
    }

    // J11c voidstone tool: sneak-use opens the 54-slot pocket; block drops go into it and it keeps its items.
    @Test
    void voidstonePocket() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = player(level);
        p.setItemInHand(MAIN_HAND, gear(Items.DIAMOND_PICKAXE, "voidstone"));
        assertTrue(use(p));
        assertSame(WelreMex.POCKET_MENU.get(), p.containerMenu.getType());
        // The menu holds 54 pocket slots followed by the player's 36 inventory slots (27 main plus
        // 9 hotbar).
        assertEquals(54 + 36, p.containerMenu.slots.size());
        p.containerMenu.slots.get(0).set(new ItemStack(Items.EMERALD, 3));
        List<ItemEntity> drops = new ArrayList<>(List.of(new ItemEntity(level, 0, 0, 0, new ItemStack(Items.DIAMOND, 2))));
        // Breaking a block with the voidstone tool moves its drops into the pocket, so the mutable
        // drop list is left empty.
        post(new BlockDropsEvent(level, BlockPos.ZERO, Blocks.IRON_ORE.defaultBlockState(), drops, p, p.getMainHandItem(), 0));
        assertTrue(drops.isEmpty());
        assertNull(p.containerMenu);
        var pocket = LegendaryRunes.pocket(p);
        // The emeralds keep pocket slot 0, so the diamonds from the drop take the next slot, 1.
        assertTrue(ItemStack.matches(new ItemStack(Items.EMERALD, 3), pocket.getItem(0)));
        assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 2), pocket.getItem(1)));
    }

    // J11c voidstone armour: a lethal hit sends the wearer to spawn unhurt, once per cooldown.
    @Test
    void voidstoneRescue() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = player(level);
        p.setPos(20, 5, 20);
        // The respawn point is block 3,64,3, and the rescue is expected to land on its centre,
        // 3.5,64,3.5.
        p.setRespawnPosition(new BlockPos(3, 64, 3), 0);
        p.setItemSlot(EquipmentSlot.FEET, gear(Items.IRON_BOOTS, "voidstone"));
        p.hurt(level.damageSources().generic(), 5);
        assertEquals(new Vec3(20, 5, 20), p.position());
        // This hit would be lethal, so it is cancelled: health stays at 15 (20 minus the first 5)
        // and the player moves to the respawn point.
        p.hurt(level.damageSources().generic(), 50);
        assertEquals(15, p.getHealth());
        assertEquals(new Vec3(3.5, 64, 3.5), p.position());
        // 11999 ticks is still inside the cooldown, so the next lethal hit goes through.
        tick(level, 11999);
        p.hurt(level.damageSources().generic(), 50);
        assertTrue(p.isDeadOrDying());
    }

    // J11d aetherite: tool drops fly to the player; weapon windswept stacks to its cap; armour glides without an elytra.
    @Test
    void aetheriteMagnetWindAndGlide() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = player(level);
        Villager v = mob(level, 0, 2);
        p.setItemInHand(MAIN_HAND, gear(Items.DIAMOND_PICKAXE, "aetherite"));
        ItemEntity drop = new ItemEntity(level, 6, 0, 0, new ItemStack(Items.DIAMOND));
        drop.setPickUpDelay(10);
        // The drop is posted 6 blocks away with the aetherite pickaxe and only then added to the
        // level, where the following 10 ticks must bring it into the inventory.
        post(new BlockDropsEvent(level, new BlockPos(6, 0, 0), Blocks.IRON_ORE.defaultBlockState(),
                new ArrayList<>(List.of(drop)), p, p.getMainHandItem(), 0));
        level.addFreshEntity(drop);
        tick(level, 10);
        assertTrue(drop.isRemoved());
        // The pickaxe sits in hotbar slot 0, so the diamond is expected in slot 1.
        assertTrue(p.getInventory().items.get(1).is(Items.DIAMOND));
        p.setItemInHand(MAIN_HAND, gear(Items.DIAMOND_SWORD, "aetherite"));
        // 21 hits overshoot the cap, so the windswept amplifier stops at 19.
        hits(v, p, 21);
        assertEquals(19, p.getEffect(WelreMex.WINDSWEPT).getAmplifier());
        p.setItemInHand(MAIN_HAND, ItemStack.EMPTY);
        p.setItemSlot(EquipmentSlot.CHEST, gear(Items.IRON_CHESTPLATE, "aetherite"));
        // Airborne with a fall distance of 2 and aetherite armour on, the player starts gliding on
        // the next tick.
        p.fallDistance = 2;
        level.tick();
        assertFalse(p.hasEffect(WelreMex.WINDSWEPT));
        assertTrue(p.isFallFlying());
        p.setOnGround(true);
        level.tick();
        assertFalse(p.isFallFlying());
        // A frozen player does not start gliding, even when the fall conditions hold again.
        p.addEffect(new MobEffectInstance(WelreMex.FROZEN, 100, 0));
        p.setOnGround(false);
        p.fallDistance = 2;
        level.tick();
        assertFalse(p.isFallFlying());
    }

    // J12: frozen and ember fire are sent to trackers (added, refreshed, removed; a shorter reapply is not), sounds only on fresh application.
    @Test
    void frozenVisualSync() {
        ServerLevel level = new ServerLevel();
        Villager v = mob(level, 0, 2);
        // Windswept produces no packet, which shows that only some effects are synced.
        v.addEffect(new MobEffectInstance(WelreMex.WINDSWEPT, 100, 0));
        assertTrue(level.packets.isEmpty());
        // Frozen 40 is fresh and sends an update, and frozen 60 is longer so it refreshes. Ember
        // fire sends its own update, while the shorter frozen 30 sends nothing, which gives three
        // updates in all.
        v.addEffect(new MobEffectInstance(WelreMex.FROZEN, 40, 0));
        v.addEffect(new MobEffectInstance(WelreMex.FROZEN, 60, 0));
        v.addEffect(new MobEffectInstance(WelreMex.EMBER_FIRE, 60, 0));
        v.addEffect(new MobEffectInstance(WelreMex.FROZEN, 30, 0));
        assertEquals(3, level.packets.stream().filter(x -> x instanceof ClientboundUpdateMobEffectPacket u && u.entityId() == v.getId()).count());
        assertFalse(level.packets.stream().anyMatch(x -> x instanceof ClientboundUpdateMobEffectPacket u && u.effect().getDuration() == 30));
        // Only the first frozen, a fresh application, plays the glass place sound.
        assertEquals(1, level.recorded.stream().filter(r -> r.what() == SoundEvents.GLASS_PLACE).count());
        ServerPlayer viewer = player(level);
        // A player who starts tracking the villager receives the active synced effects, frozen
        // then ember fire, in that order.
        post(new PlayerEvent.StartTracking(viewer, v));
        assertEquals(List.of(WelreMex.FROZEN.get(), WelreMex.EMBER_FIRE.get()), viewer.connection.sent.stream()
                .map(x -> ((ClientboundUpdateMobEffectPacket) x).effect().getEffect().value()).toList());
        // After 60 ticks the 60-tick frozen has run out, so a removal packet and the glass break
        // sound are expected.
        tick(level, 60);
        assertTrue(level.packets.stream().anyMatch(x -> x instanceof ClientboundRemoveMobEffectPacket r
                && r.entityId() == v.getId() && r.effect().value() == WelreMex.FROZEN.get()));
        assertTrue(level.recorded.stream().anyMatch(r -> r.what() == SoundEvents.GLASS_BREAK));
    }
}
