/*
 * Drives the Awakening Workbench altar in a test level. altar() places a workbench and puts a
 * charged pedestal at each OFFSETS position. use simulates right clicks, and tick advances the
 * level so the server-side station ticker runs the ceremony. The tests cover the ceremony's length
 * and its crystal charges, cancellation and claims shared between altars, the menu refusing while
 * the altar is busy, clamping on load, and the chat messages and drops.
 */
package dev.welremex;

import static dev.welremex.LegendaryAltar.OFFSETS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LegendaryAltarTest extends TestKit {
    static final BlockPos P = BlockPos.ZERO;
    ServerLevel level;
    ServerPlayer player;

    /**
     * Each test gets a fresh level and player, so no altar state or messages carry between tests.
     */
    @BeforeEach void world() { level = new ServerLevel(); player = new ServerPlayer(level, "p"); }

    /**
     * Gem item ids are the family name followed by "_gem".
     */
    static ItemStack gem(String id) { return stack(id + "_gem"); }

    StationEntity at(BlockPos pos) { return (StationEntity) level.getBlockEntity(pos); }

    void use(BlockPos pos, ItemStack held, boolean sneak) { click(player, pos, held, sneak); }

    /**
     * A sneaking use with an infused crystal in hand charges the station at pos.
     */
    void charge(BlockPos pos) { use(pos, WelreMex.INFUSED_CRYSTAL.toStack(), true); }

    /**
     * Each pedestal is charged right after it is placed, so all of them are ready before the
     * workbench's entity is returned.
     */
    StationEntity altar(BlockPos pos) {
        level.setBlock(pos, WelreMex.AWAKENING.get().defaultBlockState(), 3);
        for (BlockPos o : OFFSETS) {
            level.setBlock(pos.offset(o), WelreMex.PEDESTAL.get().defaultBlockState(), 3);
            charge(pos.offset(o));
        }
        return at(pos);
    }

    /**
     * A cancelled ceremony keeps the offering but stops running. Every pedestal still standing is
     * released and its crystal is undamaged, so no charge was spent; removed pedestals are
     * skipped.
     */
    void assertCancelled(StationEntity a) {
        assertTrue(a.altar.occupied() && !a.altar.running());
        for (BlockPos o : OFFSETS) {
            StationEntity s = at(P.offset(o));
            if (s != null) assertTrue(s.altarOwner == null && s.crystal().getDamageValue() == 0);
        }
    }

    // J6: offered gem -> family's legendary rune after 160 ticks, one charge per pedestal, claims released, taken back
    @Test void ceremony() {
        StationEntity a = altar(P);
        ItemStack offered = gem("frostveil").copyWithCount(2);
        // Offering from a stack of two takes just one gem.
        use(P, offered, false);
        assertEquals(1, offered.getCount());
        // After 159 ticks the ceremony is still running and every pedestal is claimed by the altar
        // at P.
        tick(level, 159);
        assertTrue(a.altar.running());
        for (BlockPos o : OFFSETS) assertEquals(P, at(P.offset(o)).altarOwner);
        // The 160th tick completes it; afterwards each crystal carries 1 damage, one charge per
        // pedestal, and the claims are gone.
        tick(level, 1);
        assertTrue(a.altar.complete());
        for (BlockPos o : OFFSETS) {
            StationEntity s = at(P.offset(o));
            assertTrue(s.altarOwner == null && s.crystal().getDamageValue() == 1);
        }
        // An empty-hand use takes the result, the frostveil rune, into the main hand.
        use(P, ItemStack.EMPTY, false);
        assertFalse(a.altar.occupied());
        assertTrue(player.getMainHandItem().is(stack("frostveil_rune").getItem()));
    }

    // J6 rules: blocked space waits; uncharged or removed pedestal cancels keeping charges; another running altar's claim blocks
    @Test void cancelsAndClaims() {
        StationEntity a = altar(P);
        // Stone two blocks above the altar blocks the space, so the ceremony waits instead of
        // starting.
        level.setBlock(P.above(2), Blocks.STONE.defaultBlockState(), 3);
        use(P, gem("stormglass"), false);
        tick(level, 3);
        assertFalse(a.altar.running());
        level.removeBlock(P.above(2), false);
        tick(level, 3);
        BlockPos east = P.offset(OFFSETS.get(1));
        // A sneaking empty-hand use takes the charged crystal off the east pedestal, which cancels
        // the ceremony on the next tick.
        use(east, ItemStack.EMPTY, true);
        tick(level, 1);
        assertCancelled(a);
        charge(east);
        tick(level, 3);
        // Removing a pedestal also cancels the ceremony, as the check below shows.
        level.removeBlock(P.offset(OFFSETS.get(0)), false);
        tick(level, 1);
        assertCancelled(a);
        // Rebuilding the missing pedestal lets the altar at P run again from the next tick.
        altar(P);
        tick(level, 1);
        // Altar b, four blocks east, waits while a pedestal it needs is claimed by the running
        // altar at P.
        StationEntity b = altar(P.offset(4, 0, 0));
        use(b.getBlockPos(), gem("voidstone"), false);
        tick(level, 5);
        assertFalse(b.altar.running());
        // After 1 + 5 + 155 = 161 ticks, altar a has passed its 160 ticks and freed its claims, so
        // b starts.
        tick(level, 155);
        assertTrue(a.altar.complete() && b.altar.running());
    }

    // J3/J6 rule: the awakening menu refuses while the altar is formed or occupied
    @Test void menuRefusesAltar() {
        // A lone charged workbench is neither formed nor occupied, so the empty-hand use opens its
        // menu.
        level.setBlock(P, WelreMex.AWAKENING.get().defaultBlockState(), 3);
        charge(P);
        use(P, ItemStack.EMPTY, false);
        StationMenu menu = (StationMenu) player.containerMenu;
        menu.getSlot(0).set(gem("emberstone"));
        altar(P);
        // Once pedestals form the altar around it, menu button 2 is refused.
        assertFalse(menu.clickMenuButton(player, 2));
        use(P, gem("aetherite"), false);
        // With the pedestals gone the altar is no longer formed, but the offering still keeps it
        // occupied and refusing.
        for (BlockPos o : OFFSETS) level.removeBlock(P.offset(o), false);
        assertFalse(menu.clickMenuButton(player, 2));
        use(P, ItemStack.EMPTY, false);
        // Taking the offering back frees the menu again.
        assertTrue(menu.clickMenuButton(player, 2));
    }

    // J6 rule: loading clamps ticks to 0..160 and keeps ticks and completion only with an offering
    @Test void loadClamps() {
        StationEntity a = altar(P);
        use(P, gem("voidstone"), false);
        var reg = level.registryAccess();
        CompoundTag tag = a.saveWithoutMetadata(reg);
        // A negative tick count loads as 0, and with an offering present the ceremony then runs.
        tag.putInt("altar_ticks", -5);
        a.loadWithComponents(tag, reg);
        tick(level, 1);
        assertTrue(a.altar.running());
        tag = a.saveWithoutMetadata(reg);
        tag.remove("altar_offering");
        // Without an offering, a saved completion flag is dropped on load and no ticks run.
        tag.putBoolean("altar_complete", true);
        a.loadWithComponents(tag, reg);
        assertFalse(a.altar.complete() || a.altar.running());
    }

    // J6 rule: a wrong item on a formed altar, or a held item on an occupied one, only shows its message; J2: breaking drops the offering
    @Test void messages() {
        StationEntity a = altar(P);
        // Emberstone is not accepted by the formed altar and only brings the instructions message.
        use(P, gem("emberstone"), false);
        use(P, gem("frostveil"), false);
        // With the frostveil gem already offered, another held gem only brings the empty-hand
        // message, so exactly two messages are sent.
        use(P, gem("stormglass"), false);
        assertTrue(a.altar.offering().is(gem("frostveil").getItem()));
        assertEquals(List.of("altar_instructions", "altar_empty_hand").stream()
                        .map(k -> Component.translatable("message.welremex." + k).getString()).toList(),
                player.messages.stream().map(Component::getString).toList());
        // Removing the workbench drops the offering as one item entity within two blocks of P.
        level.removeBlock(P, false);
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(P).inflate(2), e -> e.getItem().is(gem("frostveil").getItem())).size());
    }
}
