/*
 * Checks legendary rune rules through events posted on the event bus and through simulated hits
 * and uses from TestKit, where hits(target, attacker, n) lands n hits. The tests cover freezing
 * from the frostveil combo, the combo's reset rules and target immunity, weapon cooldown messages,
 * armour ignoring void damage, and which data survives a respawn clone. Creative mode (instabuild)
 * skips both the combo immunity and the cooldown.
 */
package dev.welremex;

import static dev.welremex.LegendaryRuneTest.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

class LegendaryRuleTest extends TestKit {
    // Frozen (by the combo): no attack, break, use, interaction or damage dealt.
    @Test
    void frozenEntityCannotAct() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = player(level), q = player(level);
        Villager v = mob(level, 0, 2);
        p.setItemInHand(MAIN_HAND, gear(Items.DIAMOND_SWORD, "frostveil"));
        // Five frostveil hits from p freeze q; each following event q raises must come back
        // cancelled.
        hits(q, p, 5);
        assertTrue(post(new AttackEntityEvent(q, v)).isCanceled());
        assertTrue(post(new BlockEvent.BreakEvent(level, BlockPos.ZERO, Blocks.IRON_ORE.defaultBlockState(), q)).isCanceled());
        assertTrue(post(new LivingEntityUseItemEvent.Start(q, q.getMainHandItem(), 20)).isCanceled());
        assertTrue(post(new PlayerInteractEvent.RightClickItem(q, MAIN_HAND)).isCanceled());
        assertTrue(post(new PlayerInteractEvent.EntityInteract(q, MAIN_HAND, v)).isCanceled());
        assertTrue(post(new PlayerInteractEvent.RightClickBlock(q, MAIN_HAND, BlockPos.ZERO,
                new BlockHitResult(Vec3.ZERO, Direction.UP, BlockPos.ZERO, false))).isCanceled());
        hit(v, q, 5);
        // q's five hits leave v at 100 health, so a frozen entity deals no damage.
        assertEquals(100, v.getHealth());
    }

    // Combo: a plain hit or another target restarts it; the target's 600-tick immunity; creative skips it.
    @Test
    void frostveilComboRules() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = player(level);
        Villager a = mob(level, 0, 2), b = mob(level, 1, 2);
        ItemStack frost = gear(Items.DIAMOND_SWORD, "frostveil");
        p.setItemInHand(MAIN_HAND, frost);
        // Four frostveil hits and then one plain sword hit: the plain hit restarts the count.
        hits(a, p, 4);
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        hits(a, p, 1);
        p.setItemInHand(MAIN_HAND, frost);
        hits(a, p, 4);
        // A hit on b also restarts the count, so the following four hits on a still leave it
        // unfrozen.
        hits(b, p, 1);
        hits(a, p, 4);
        assertFalse(a.hasEffect(WelreMex.FROZEN));
        // The fifth hit in a row freezes a; removeEffect returns true only if the effect was
        // present.
        hits(a, p, 1);
        assertTrue(a.removeEffect(WelreMex.FROZEN));
        // During the 600-tick immunity, five more hits do not freeze a.
        hits(a, p, 5);
        assertFalse(a.hasEffect(WelreMex.FROZEN));
        tick(level, 600);
        // After the 600 ticks a single hit freezes a again.
        hits(a, p, 1);
        assertTrue(a.removeEffect(WelreMex.FROZEN));
        p.getAbilities().instabuild = true;
        // In creative mode the five hits freeze a even though its immunity was just restarted.
        hits(a, p, 5);
        assertTrue(a.hasEffect(WelreMex.FROZEN));
    }

    // Weapon cooldown: refused with the seconds left (rounded up) until 1200 ticks pass; creative has none.
    @Test
    void weaponCooldownAndCreative() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = player(level), c = player(level);
        p.setItemInHand(MAIN_HAND, gear(Items.DIAMOND_SWORD, "stormglass"));
        c.setItemInHand(MAIN_HAND, p.getMainHandItem().copy());
        c.getAbilities().instabuild = true;
        use(p);
        // After 1179 ticks, 21 remain, which rounds up to 2 seconds; after one more tick, 20
        // remain, which is 1 second, matching the two messages.
        tick(level, 1179);
        assertTrue(use(p));
        level.tick();
        use(p);
        assertEquals("Ability ready in 2s|Ability ready in 1s", p.messages.get(0).getString() + "|" + p.messages.get(1).getString());
        // While on cooldown the ability does not start a new storm.
        assertFalse(LegendaryRunes.data(p).contains("storm"));
        // Twenty more ticks make 1200, so the ability runs and adds the storm.
        tick(level, 20);
        use(p);
        assertTrue(LegendaryRunes.data(p).contains("storm"));
        use(c);
        LegendaryRunes.data(c).remove("storm");
        // In creative mode a second use straight after the first starts the storm again, with no
        // cooldown message.
        use(c);
        assertTrue(LegendaryRunes.data(c).contains("storm"));
        assertTrue(c.messages.isEmpty());
    }

    // Shields and the rescue ignore damage that bypasses invulnerability (the void).
    @Test
    void armourIgnoresVoidDamage() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = player(level);
        p.setItemSlot(EquipmentSlot.HEAD, gear(Items.IRON_HELMET, "frostveil"));
        // The tick lets the frostveil helmet take effect before the hit.
        level.tick();
        p.hurt(level.damageSources().fellOutOfWorld(), 3);
        // Void damage passes the helmet: 3 damage takes p from 20 to 17 health.
        assertEquals(17, p.getHealth());
        p.setItemSlot(EquipmentSlot.HEAD, gear(Items.IRON_HELMET, "voidstone"));
        p.hurt(level.damageSources().fellOutOfWorld(), 50);
        // The voidstone rescue does not save p from 50 void damage either.
        assertTrue(p.isDeadOrDying());
    }

    // Clone on respawn keeps cooldowns, shields and the pocket, and drops the storm, slam and combo.
    @Test
    void cloneKeepsCooldownsShieldsAndPocket() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = player(level);
        Villager v = mob(level, 0, 2);
        p.setItemSlot(EquipmentSlot.CHEST, gear(Items.IRON_CHESTPLATE, "frostveil"));
        level.tick();
        // The villager hits p for 5 while p wears the frostveil chestplate.
        hit(p, v, 5);
        p.setItemInHand(MAIN_HAND, gear(Items.DIAMOND_SWORD, "frostveil"));
        // One frostveil hit starts a combo on v, which the clone must drop.
        hit(v, p, 1);
        p.setItemInHand(MAIN_HAND, gear(Items.DIAMOND_SWORD, "stormglass"));
        // The stormglass and voidstone uses put those abilities on cooldown and start the storm.
        use(p);
        p.setItemInHand(MAIN_HAND, gear(Items.DIAMOND_SWORD, "voidstone"));
        use(p);
        LegendaryRunes.pocket(p).setItem(0, new ItemStack(Items.DIAMOND));
        ServerPlayer q = new ServerPlayer(level, "P");
        // The Clone event copies p's data into the fresh player q, as a respawn does.
        post(new PlayerEvent.Clone(q, p));
        CompoundTag data = LegendaryRunes.data(q);
        // The 4 remaining shields carry over, and both ability cooldowns are still active.
        assertEquals(4, data.getInt("shields"));
        assertFalse(LegendaryRunes.ready(q, "stormglass_weapon"));
        assertFalse(LegendaryRunes.ready(q, "guard"));
        assertTrue(LegendaryRunes.pocket(q).getItem(0).is(Items.DIAMOND));
        // The storm, slam and frost combo entries do not carry over.
        assertFalse(data.contains("storm") || data.contains("slam") || data.contains("welremex_frost_combo"));
    }
}
