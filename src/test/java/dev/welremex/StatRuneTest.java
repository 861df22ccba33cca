/*
 * Tests the stat rune families and the attunement effects they grant, including the day, night,
 * water, level and tier rules behind them. Each test method gets a fresh ServerLevel and player
 * from the instance fields and equips gear built by TestKit's gear helper from names such as
 * "bloodgarnet2". Small helpers read the results. hurt measures the health actually lost, and
 * speed returns the break speed for a base of 1, so it reads as a multiplier. drops builds and
 * posts block drop events, and attuned reports which attunement effects are on after one tick.
 */
package dev.welremex;

import static net.minecraft.world.entity.EquipmentSlot.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import org.junit.jupiter.api.Test;

class StatRuneTest extends TestKit {
    /**
     * The families whose attunement effect attuned() checks; emberstone is not among them.
     */
    static final List<String> FAMILIES = List.of("bloodgarnet", "sunshard", "verdantite", "tideheart", "rosequartz",
            "moonopal", "amberglow");
    /**
     * JUnit creates a new instance for each test method by default, so every test starts with its
     * own level and player.
     */
    final ServerLevel level = new ServerLevel();
    final ServerPlayer p = player(level);

    void tick(int n) { tick(level, n); }

    /**
     * The villager keeps its default health of 20.
     */
    Villager villager() {
        Villager v = new Villager(EntityType.VILLAGER, level);
        level.addFreshEntity(v);
        return v;
    }

    /**
     * Returns the health lost rather than the amount passed in, so bonuses and reductions show up
     * directly.
     */
    float hurt(LivingEntity v, DamageSource s, float amount) {
        float h = v.getHealth();
        v.hurt(s, amount);
        return h - v.getHealth();
    }

    float hit(LivingEntity v, float amount) { return hurt(v, level.damageSources().playerAttack(p), amount); }

    /**
     * The base speed is 1 on stone, so the returned speed is the rune multiplier; for example,
     * 1.10 means a 10% bonus.
     */
    float speed(ItemStack tool) {
        p.setItemSlot(MAINHAND, tool);
        return post(new PlayerEvent.BreakSpeed(p, Blocks.STONE.defaultBlockState(), 1, BlockPos.ZERO)).getNewSpeed();
    }

    BlockDropsEvent drops(Block b, ItemStack tool, ItemStack... items) {
        List<ItemEntity> list = new ArrayList<>();
        for (ItemStack s : items) list.add(new ItemEntity(level, 1, 2, 3, s));
        // Drops spawn at 1,2,3, and the event starts with 3 dropped experience.
        return post(new BlockDropsEvent(level, BlockPos.ZERO, b.defaultBlockState(), list, p, tool, 3));
    }

    Set<String> attuned(ItemStack hand) {
        p.setItemSlot(MAINHAND, hand);
        // One tick lets the attunement effects catch up with the new hand item.
        tick(1);
        Set<String> on = new HashSet<>();
        for (String f : FAMILIES) if (p.hasEffect(RuneStatusEffects.effect(f))) on.add(f);
        return on;
    }

    @Test // J9a bloodgarnet: weapon damage (melee attribute, fired rocket), armour max health, tool mining
    void bloodgarnet() {
        double base = p.getAttributeValue(Attributes.ATTACK_DAMAGE);
        p.setItemSlot(MAINHAND, gear(Items.IRON_SWORD, "bloodgarnet2"));
        p.setItemSlot(HEAD, gear(Items.IRON_HELMET, "bloodgarnet3"));
        tick(1);
        assertEquals(base + 4, p.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // The tier 3 helmet raises max health from 20 to 32.
        assertEquals(32, p.getMaxHealth());
        p.setItemSlot(MAINHAND, gear(Items.CROSSBOW, "bloodgarnet1"));
        FireworkRocketEntity rocket = new FireworkRocketEntity(level, ItemStack.EMPTY, p, 0, 1, 0);
        level.addFreshEntity(rocket);
        // speed swaps a tier 1 bloodgarnet pickaxe into the hand, giving 1.10. The rocket then
        // still turns 10 into 12, so its bonus does not depend on what is held when it hits.
        assertEquals(1.10f, speed(gear(Items.IRON_PICKAXE, "bloodgarnet1")), 1e-5);
        assertEquals(12, hurt(villager(), level.damageSources().source(DamageTypes.GENERIC, rocket, p), 10), 1e-4);
    }

    @Test // J9b sunshard by day, moonopal by night: damage, toughness, mining
    void solar() {
        p.setItemSlot(MAINHAND, gear(Items.IRON_SWORD, "sunshard1", "moonopal2"));
        p.setItemSlot(CHEST, gear(Items.IRON_CHESTPLATE, "sunshard2"));
        tick(1);
        // By day the sunshard1 part turns 10 into 13, and the sunshard2 chestplate gives 2
        // toughness.
        assertEquals(13, hit(villager(), 10));
        assertEquals(2, p.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        // 13000 is night: the sword's moonopal2 turns 10 into 16, and the sunshard toughness falls
        // to 0.
        level.setDayTime(13000);
        tick(1);
        assertEquals(16, hit(villager(), 10));
        assertEquals(0, p.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        // At night only moonopal1 counts on this pickaxe, giving 1.10.
        assertEquals(1.10f, speed(gear(Items.IRON_PICKAXE, "sunshard3", "moonopal1")), 1e-5);
    }

    @Test // J9c tideheart: breathing, depth strider, underwater mining and damage, damage reduction
    void tideheart() {
        // Water fills the block at the origin and the one above it, so what follows runs
        // underwater.
        level.setBlock(BlockPos.ZERO, Blocks.WATER.defaultBlockState(), 3);
        level.setBlock(BlockPos.ZERO.above(), Blocks.WATER.defaultBlockState(), 3);
        p.setItemSlot(HEAD, gear(Items.IRON_HELMET, "tideheart3"));
        tick(1);
        // The event starts unable to breathe, using 1 air. The tier 3 helmet turns this into
        // breathing, with 0 air used and 4 refilled.
        LivingBreatheEvent b = post(new LivingBreatheEvent(p, false, 1, 0));
        assertEquals(List.of(true, 0, 4), List.of(b.canBreathe(), b.getConsumeAirAmount(), b.getRefillAirAmount()));
        assertEquals(1, p.getAttributeValue(Attributes.WATER_MOVEMENT_EFFICIENCY));
        // Underwater the tier 2 pickaxe gives 6 times the base speed.
        assertEquals(6, speed(gear(Items.IRON_PICKAXE, "tideheart2")), 1e-4);
        p.setItemSlot(MAINHAND, gear(Items.TRIDENT, "tideheart1"));
        assertEquals(11, hit(villager(), 10), 1e-4);
        // The tier 3 helmet cuts a generic 10 to 9.
        assertEquals(9, hurt(p, level.damageSources().generic(), 10), 1e-4);
    }

    @Test // J9d emberstone: fire immunity, lava walking, ember fire and its ticks, burning bonus, charcoal, smelting
    void emberstone() {
        level.setBlock(BlockPos.ZERO, Blocks.LAVA.defaultBlockState(), 3);
        p.setItemSlot(CHEST, gear(Items.IRON_CHESTPLATE, "emberstone2"));
        p.setItemSlot(MAINHAND, gear(Items.IRON_SWORD, "emberstone1"));
        // The player is set burning for 100 ticks, and one tick with emberstone armour must put
        // the fire out.
        p.setRemainingFireTicks(100);
        tick(1);
        assertFalse(p.isOnFire());
        assertTrue(p.hasEffect(WelreMex.LAVA_WALKER));
        // Y 1 is the top of the lava block at the origin, so the player stands on the lava.
        assertEquals(1, p.getY());
        // Fire damage is refused outright, so hurt reports false.
        assertFalse(p.hurt(level.damageSources().onFire(), 5));
        Villager v = villager();
        // A target that is not yet burning takes a plain 10, and the hit applies 40 ticks of ember
        // fire.
        assertEquals(10, hit(v, 10));
        assertEquals(40, v.getEffect(WelreMex.EMBER_FIRE).getDuration());
        tick(1);
        // One tick of ember fire costs 2: 20 minus 10 minus 2 leaves 8.
        assertEquals(8, v.getHealth());
        // The burning target takes 5.5 from a 5 hit.
        assertEquals(5.5f, hit(v, 5), 1e-4);
        // The emberstone2 axe replaces the log's drop with 2 charcoal; the diamond passed in is
        // not kept.
        List<ItemEntity> logs = drops(Blocks.OAK_LOG, gear(Items.IRON_AXE, "emberstone2"), new ItemStack(Items.DIAMOND)).getDrops();
        assertEquals(List.of("2 minecraft:charcoal"), logs.stream().map(e -> e.getItem().toString()).toList());
        BlockDropsEvent ore = drops(Blocks.IRON_ORE, gear(Items.IRON_PICKAXE, "emberstone1"), new ItemStack(Items.IRON_ORE, 10));
        // Ten iron ore smelt to ten ingots, and experience rises from the starting 3 to 10.
        assertEquals("10 minecraft:iron_ingot", ore.getDrops().get(0).getItem().toString());
        assertEquals(10, ore.getDroppedExperience());
    }

    @Test // J9e verdantite: emeralds from ores and mobs, villager discount floored per offer, none while trading
    void verdantite() {
        Set<Integer> ore = new HashSet<>(), mob = new HashSet<>();
        ItemStack pick = gear(Items.IRON_PICKAXE, "verdantite3");
        p.setItemSlot(MAINHAND, gear(Items.IRON_SWORD, "verdantite3"));
        Villager v = villager();
        for (int i = 0; i < 100; i++) {
            // Each event starts with no drops, so every count seen comes from drops the rune adds:
            // 2 or 3 over the 100 trials.
            drops(Blocks.DIAMOND_ORE, pick).getDrops().forEach(e -> ore.add(e.getItem().getCount()));
            List<ItemEntity> d = new ArrayList<>();
            // Kills with the verdantite3 sword add a stack of 2 every time.
            post(new LivingDropsEvent(v, level.damageSources().playerAttack(p), d));
            d.forEach(e -> mob.add(e.getItem().getCount()));
        }
        assertEquals(Set.of(2, 3), ore);
        assertEquals(Set.of(2), mob);
        p.setItemSlot(HEAD, gear(Items.IRON_HELMET, "verdantite3"));
        v.getOffers().add(new MerchantOffer(new ItemStack(Items.EMERALD, 20), new ItemStack(Items.DIAMOND)));
        v.getOffers().add(new MerchantOffer(new ItemStack(Items.EMERALD, 2), new ItemStack(Items.DIAMOND)));
        // The first interaction applies the helmet's discount. The second comes while the villager
        // is trading with the player and changes nothing.
        post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, v));
        v.setTradingPlayer(p);
        post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, v));
        // 20 falls to 11, while the 2-emerald offer stays at 2.
        assertEquals(List.of(11, 2), v.getOffers().stream().map(o -> o.getCostA().getCount()).toList());
    }

    @Test // J9f rosequartz: damage and reduction above level 30, experience repair while using a tool
    void rosequartz() {
        // Level 31 is above 30, so the tier 1 sword turns 10 into 11 and the tier 1 chestplate
        // cuts 10 to 9.
        p.experienceLevel = 31;
        p.setItemSlot(MAINHAND, gear(Items.IRON_SWORD, "rosequartz1"));
        p.setItemSlot(CHEST, gear(Items.IRON_CHESTPLATE, "rosequartz1"));
        assertEquals(11, hit(villager(), 10), 1e-4);
        assertEquals(9, hurt(p, level.damageSources().generic(), 10), 1e-4);
        ItemStack pick = gear(Items.IRON_PICKAXE, "rosequartz3");
        pick.setDamageValue(100);
        p.setItemSlot(MAINHAND, pick);
        // Right-clicking the damaged pickaxe starts using it, which drives the experience repair.
        post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND));
        tick(11);
        assertTrue(p.isUsingItem());
        // After 11 ticks the repair is still running: damage has fallen from 100 to 92, and one
        // level has been spent, 31 to 30.
        assertEquals(92, pick.getDamageValue());
        assertEquals(30, p.experienceLevel);
    }

    @Test // J9g amberglow: durability bonus for cored items anywhere in the inventory (fusing: StationTest)
    void amberglow() {
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // Only the INSTALLED component is copied from a cored sword, and the sword is placed in
        // inventory slot 20, away from hand and armour.
        sword.set(WelreMex.INSTALLED.get(), gear(Items.IRON_SWORD, "amberglow2").get(WelreMex.INSTALLED.get()));
        p.getInventory().setItem(20, sword);
        tick(20);
        // The iron sword's durability rises from 250 to 650.
        assertEquals(650, sword.getMaxDamage());
    }

    @Test // J10: each attunement effect is on exactly while its rule holds (sword by day, dry, level 0)
    void attunement() {
        // Only these families attune with a plain sword by day, on dry ground, at level 0; the
        // others need night, water, levels or a tool.
        Set<String> held = Set.of("bloodgarnet", "sunshard", "verdantite", "amberglow");
        for (String f : FAMILIES)
            assertEquals(held.contains(f) ? Set.of(f) : Set.of(), attuned(gear(Items.IRON_SWORD, f + "1")));
        assertTrue(p.getEffect(WelreMex.AMBERGLOW_ATTUNEMENT).isInfiniteDuration());
        assertEquals(Set.of(), attuned(ItemStack.EMPTY));
    }

    @Test // Rule: attunement conditions (night, submerged, level, held tool kind, armour, repairing)
    void attunementRules() {
        level.setDayTime(13000);
        // At night sunshard does not attune, but moonopal does.
        assertEquals(Set.of("moonopal"), attuned(gear(Items.IRON_SWORD, "sunshard1", "moonopal1")));
        p.experienceLevel = 41;
        // Rosequartz attunes at level 41 but not at level 40.
        assertEquals(Set.of("rosequartz"), attuned(gear(Items.IRON_SWORD, "rosequartz2")));
        p.experienceLevel = 40;
        assertEquals(Set.of(), attuned(gear(Items.IRON_SWORD, "rosequartz2")));
        // Verdantite attunes on a pickaxe but not on a shovel.
        assertEquals(Set.of(), attuned(gear(Items.IRON_SHOVEL, "verdantite1")));
        assertEquals(Set.of("verdantite"), attuned(gear(Items.IRON_PICKAXE, "verdantite1")));
        ItemStack pick = gear(Items.IRON_PICKAXE, "rosequartz1");
        pick.setDamageValue(50);
        p.setItemSlot(MAINHAND, pick);
        post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND));
        // Repairing the damaged rosequartz pickaxe attunes rosequartz even at level 40.
        assertEquals(Set.of("rosequartz"), attuned(pick));
        p.setItemSlot(FEET, gear(Items.IRON_BOOTS, "amberglow1"));
        // Amberglow boots attune with an empty hand.
        assertEquals(Set.of("amberglow"), attuned(ItemStack.EMPTY));
        level.setBlock(BlockPos.ZERO.above(), Blocks.WATER.defaultBlockState(), 3);
        // Water at head height lets the tideheart sword attune, while amberglow from the boots
        // stays on.
        assertEquals(Set.of("amberglow", "tideheart"), attuned(gear(Items.IRON_SWORD, "tideheart1")));
    }

    @Test // Rule: day and night edges, negative day time, no sky light
    void dayNight() {
        ItemStack pick = gear(Items.IRON_PICKAXE, "sunshard1", "moonopal2");
        // 11999 is the last day tick and 12000 the first night tick; 24000 wraps back to day, and
        // -1 counts as night. The pickaxe gives 1.10 by day (sunshard1) and 1.15 at night
        // (moonopal2).
        long[] times = {11999, 12000, 24000, -1};
        float[] want = {1.10f, 1.15f, 1.10f, 1.15f};
        for (int i = 0; i < times.length; i++) {
            level.setDayTime(times[i]);
            assertEquals(want[i], speed(pick), 1e-5, "time " + times[i]);
        }
        level.dimensionType = new DimensionType(false);
        // Without sky light neither rune applies, so the speed stays 1.
        assertEquals(1, speed(pick), 1e-5);
    }

    @Test // Rule: tier values (summed on weapons and toughness, highest for health, tier thresholds), health clamp
    void tiersAndHealth() {
        var mods = post(new ItemAttributeModifierEvent(gear(Items.IRON_SWORD, "bloodgarnet1", "bloodgarnet2",
                "bloodgarnet3"), List.of())).getModifiers();
        // The three bloodgarnet tiers on one sword are summed into a single modifier of 12.0.
        assertEquals(List.of(12.0), mods.stream().map(e -> e.modifier().amount()).toList());
        // Shovels get no bloodgarnet damage modifier.
        assertTrue(post(new ItemAttributeModifierEvent(gear(Items.IRON_SHOVEL, "bloodgarnet3"), List.of())).getModifiers().isEmpty());
        p.setItemSlot(HEAD, gear(Items.IRON_HELMET, "bloodgarnet1"));
        p.setItemSlot(CHEST, gear(Items.IRON_CHESTPLATE, "bloodgarnet3"));
        p.setItemSlot(LEGS, gear(Items.IRON_LEGGINGS, "sunshard1"));
        p.setItemSlot(FEET, gear(Items.IRON_BOOTS, "sunshard2"));
        tick(1);
        // Health takes the highest bloodgarnet tier, so the tier 3 piece alone gives 32. Toughness
        // is summed: sunshard1 plus sunshard2 gives 3, where sunshard2 alone gave 2.
        assertEquals(List.of(32.0, 3.0), List.of(p.getAttributeValue(Attributes.MAX_HEALTH),
                p.getAttributeValue(Attributes.ARMOR_TOUGHNESS)));
        p.setHealth(32);
        p.setItemSlot(CHEST, ItemStack.EMPTY);
        tick(1);
        // With only the tier 1 helmet left, max health becomes 24, and health 32 is clamped down
        // to it.
        assertEquals(24, p.getHealth());
        p.setItemSlot(MAINHAND, gear(Items.IRON_SWORD, "rosequartz2"));
        p.setItemSlot(CHEST, gear(Items.IRON_CHESTPLATE, "rosequartz3"));
        p.experienceLevel = 30;
        // At exactly level 30 rosequartz gives neither bonus nor reduction.
        assertEquals(10, hit(villager(), 10), 1e-4);
        assertEquals(10, hurt(p, level.damageSources().generic(), 10), 1e-4);
    }

    @Test // Rule: ember fire duration (tier 1 renews, tier 2+ stacks, 240-tick cap)
    void emberCap() {
        Villager v = villager();
        p.setItemSlot(MAINHAND, gear(Items.IRON_SWORD, "emberstone1"));
        hit(v, 1);
        hit(v, 1);
        // Tier 1 only renews ember fire to 40 and does not stack it.
        assertEquals(40, v.getEffect(WelreMex.EMBER_FIRE).getDuration());
        p.setItemSlot(MAINHAND, gear(Items.IRON_SWORD, "emberstone3"));
        List<Integer> got = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            hit(v, 1);
            got.add(v.getEffect(WelreMex.EMBER_FIRE).getDuration());
        }
        // Tier 3 adds 80 per hit: 40 to 120 to 200, and then the 240 cap holds.
        assertEquals(List.of(120, 200, 240, 240), got);
    }

    @Test // Rule: smelted drop experience rounding; unsmeltable drops and non-"_log" logs stay
    void smeltRules() {
        ItemStack pick = gear(Items.IRON_PICKAXE, "emberstone1");
        Set<Integer> xp = new HashSet<>();
        // One iron ore adds 0 or 1 experience to the starting 3, so fractional smelting experience
        // is rounded randomly.
        for (int i = 0; i < 100; i++) xp.add(drops(Blocks.IRON_ORE, pick, new ItemStack(Items.IRON_ORE)).getDroppedExperience());
        assertEquals(Set.of(3, 4), xp);
        BlockDropsEvent diamond = drops(Blocks.DIAMOND_ORE, pick, new ItemStack(Items.DIAMOND));
        assertEquals("1 minecraft:diamond", diamond.getDrops().get(0).getItem().toString());
        // Diamonds have no smelting result, so the drop stays as it is and experience remains 3.
        assertEquals(3, diamond.getDroppedExperience());
        // Oak wood's id does not end in "_log", so the axe leaves its drop unchanged.
        assertEquals("1 minecraft:diamond", drops(Blocks.OAK_WOOD, gear(Items.IRON_AXE, "emberstone1"),
                new ItemStack(Items.DIAMOND)).getDrops().get(0).getItem().toString());
    }

    @Test // Rule: repair stops when fully repaired or out of experience, and never starts on an undamaged tool
    void repairStop() {
        ItemStack pick = gear(Items.IRON_PICKAXE, "rosequartz1");
        p.setItemSlot(MAINHAND, pick);
        p.experienceLevel = 5;
        // On an undamaged tool the right click is not cancelled, so repair never starts.
        assertFalse(post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)).isCanceled());
        pick.setDamageValue(3);
        post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND));
        tick(12);
        // Damage 3 is repaired within 12 ticks, and use stops once the tool is whole.
        assertEquals(0, pick.getDamageValue());
        assertFalse(p.isUsingItem());
        p.experienceLevel = 0;
        // Level 0 with 1/7 progress holds one point of a seven-point bar. It repairs 2 durability,
        // 100 to 98, and use stops when the experience runs out.
        p.experienceProgress = 1 / 7f;
        pick.setDamageValue(100);
        post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND));
        tick(15);
        assertEquals(98, pick.getDamageValue());
        assertFalse(p.isUsingItem());
    }
}
