/*
 * Drives the station blocks through a test server level. Each test places a station at P, installs
 * an infused crystal by sneak-using it, opens the menu with an empty-hand use, fills input slots 0
 * and 1, presses menu button 2 and ticks the level, then reads output slots and crystal damage.
 * The helpers share the per-test level and player built in world(). The static smith field ties
 * the listener registered once in load() to the one player a test names, so the forced anvil break
 * chance reaches only that player.
 */
package dev.welremex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AnvilRepairEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StationTest extends TestKit {
    /**
     * Each test gets a fresh level, so every station in this class can sit at the same position.
     */
    static final BlockPos P = new BlockPos(1, 2, 3);
    /**
     * Static because the listener lambda in load() reads it. Only anvilDamageStages assigns it,
     * and every test builds a new player, so other tests never match it.
     */
    static Player smith;
    ServerLevel level;
    ServerPlayer player;

    @BeforeAll static void load() {
        // A break chance of 1 makes every repair event by the smith damage the anvil, so
        // anvilDamageStages sees exactly one damage step per fuse instead of a random one.
        NeoForge.EVENT_BUS.addListener((AnvilRepairEvent e) -> { if (e.getEntity() == smith) e.setBreakChance(1); });
    }

    /**
     * JUnit runs TestKit.resetClient before this, so the client screen and player are already
     * cleared when the new level and player are built.
     */
    @BeforeEach void world() {
        level = new ServerLevel();
        player = player(level);
    }

    /**
     * Damage counts spent charges: chargeStation shows damage 2 reading as 3 of 5 charges, and
     * damage 5 is refused as spent.
     */
    static ItemStack crystal(int damage) {
        ItemStack c = WelreMex.INFUSED_CRYSTAL.toStack();
        c.setDamageValue(damage);
        return c;
    }

    StationEntity place(Block block) {
        // Flag 3 is the usual update-and-notify flag, so the block entity exists and its sync
        // packet is sent.
        level.setBlock(P, block.defaultBlockState(), 3);
        return station();
    }

    /**
     * The cast assumes a StationEntity still stands at P, so it must not be called after the block
     * is removed.
     */
    StationEntity station() { return (StationEntity) level.getBlockEntity(P); }

    void use(ItemStack held, boolean sneak) { click(player, P, held, sneak); }

    /**
     * Sneak-using a fresh crystal charges the station first, because operations need a charge. The
     * empty-hand use then opens the menu, and the server-side menu is read back from the player.
     */
    StationMenu open(Block block) {
        place(block);
        use(crystal(0), true);
        use(ItemStack.EMPTY, false);
        return (StationMenu) player.containerMenu;
    }

    /**
     * Buttons 0 and 1 select anvil pages (see fuseAndDefuse) and button 2 starts the work. The
     * ticks run even when the start is refused, so refusal checks pass 0 ticks.
     */
    boolean run(StationMenu m, ItemStack left, ItemStack right, int ticks) {
        m.getSlot(0).set(left);
        m.getSlot(1).set(right);
        boolean started = m.clickMenuButton(player, 2);
        tick(level, ticks);
        return started;
    }

    /**
     * Matches on item type only, ignoring count and components, anywhere in the main inventory.
     */
    boolean holds(ItemStack s) { return player.getInventory().items.stream().anyMatch(i -> i.is(s.getItem())); }

    /**
     * Reading DAMAGE throws once the anvil is gone and P is air, which is why anvilDamageStages
     * skips this on its last pass.
     */
    int anvilDamage() { return level.getBlockState(P).getValue(RunicAnvilBlock.DAMAGE); }

    /**
     * Only the most recent packet counts: after the crystal is taken out, the newest sync packet
     * lacks the key even though earlier ones had it.
     */
    boolean synced() { return ((ClientboundBlockEntityDataPacket) level.packets.getLast()).tag().contains("charge_crystal"); }

    // J2: sneak-install an infused crystal (synced), sneak-take it back, breaking drops it; the tooltip shows uses left.
    @Test void chargeStation() {
        StationEntity s = place(WelreMex.WORKBENCH.get());
        use(crystal(0), true);
        assertTrue(s.charged() && player.getMainHandItem().isEmpty() && synced());
        // A sneaking use with an empty hand takes the crystal back out and hands it to the player,
        // and the resync drops the key.
        use(ItemStack.EMPTY, true);
        assertFalse(s.charged() || synced());
        assertTrue(holds(crystal(0)));
        use(crystal(0), true);
        // Breaking the block must drop the installed crystal as an item entity; the box is
        // inflated by 2 to catch its spread.
        level.removeBlock(P, false);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(P).inflate(2), e -> true);
        assertTrue(drops.get(0).getItem().is(WelreMex.INFUSED_CRYSTAL.get()));
        List<Component> tip = new ArrayList<>();
        // Remaining charges are 5 minus damage: damage 2 gives "Charges: 3 / 5".
        crystal(2).getItem().appendHoverText(crystal(2), Item.TooltipContext.EMPTY, tip, TooltipFlag.Default.NORMAL);
        assertTrue(tip.stream().anyMatch(c -> c.getString().equals("Charges: 3 / 5")));
    }

    // J3: right-click opens server and client menu; a gem awakens into its family's rune after 80 ticks.
    @Test void awakenGem() {
        StationMenu m = open(WelreMex.AWAKENING.get());
        // The client copy comes from the open screen, so this also proves the client screen was
        // created, carrying the same position and kind.
        var client = (StationMenu) ((AbstractContainerScreen<?>) Minecraft.getInstance().screen).getMenu();
        assertEquals(P, client.pos);
        assertEquals(StationBlock.Kind.AWAKENING, client.kind);
        // After 79 ticks the output is still empty; the 80th tick in the next step produces the
        // rune.
        assertTrue(run(m, stack("emberstone_gem"), ItemStack.EMPTY, 79));
        assertTrue(m.contents.getItem(2).isEmpty());
        tick(level, 1);
        assertEquals("emberstone", RuneDefinitions.rune(m.contents.getItem(2)).type());
        assertTrue(m.contents.getItem(0).isEmpty());
        // One finished operation adds exactly one damage to the installed crystal.
        assertEquals(1, station().crystal().getDamageValue());
    }

    // J4: core + rune bind into the core.
    @Test void bindRune() {
        StationMenu m = open(WelreMex.WORKBENCH.get());
        // The bound core appears in output slot 2 holding exactly the one rune.
        run(m, WelreMex.CORE_1.toStack(), stack("emberstone_rune"), 80);
        assertEquals(List.of(stack("emberstone_rune").getItem()),
                CoreData.runes(m.contents.getItem(2)).stream().map(ItemStack::getItem).toList());
    }

    // J5: page 0 fuses a core into equipment (amberglow rescales durability), page 1 takes it out again.
    @Test void fuseAndDefuse() {
        StationMenu m = open(WelreMex.ANVIL.get());
        ItemStack core = core(WelreMex.CORE_1.toStack(), "amberglow_rune"), sword = new ItemStack(Items.IRON_SWORD);
        sword.setDamageValue(100);
        // Button 0 selects the fuse page; later, button 1 selects the defuse page before the
        // second run.
        assertTrue(m.clickMenuButton(player, 0));
        run(m, sword, core, 80);
        ItemStack fused = m.contents.removeItemNoUpdate(2);
        // The amberglow core rescales durability proportionally: iron sword 100 of 250 used is
        // 40%, and 40% of the new 450 maximum is 180.
        assertEquals(List.of(180, 450), List.of(fused.getDamageValue(), fused.getMaxDamage()));
        assertTrue(ItemStack.matches(core, CoreData.installed(fused)));
        assertTrue(m.clickMenuButton(player, 1));
        run(m, fused, ItemStack.EMPTY, 80);
        // Defusing returns the sword in slot 2 and the core in slot 3, both matching the
        // originals, so the durability rescale is undone.
        assertTrue(ItemStack.matches(sword, m.contents.getItem(2)));
        assertTrue(ItemStack.matches(core, m.contents.getItem(3)));
    }

    // J2 rules: un-infused, already charged and spent crystals are refused and kept.
    @Test void crystalRefusals() {
        StationEntity s = place(WelreMex.AWAKENING.get());
        // A plain charge crystal and a crystal at damage 5 are both refused, and each stays in the
        // hand.
        for (ItemStack refused : List.of(WelreMex.CHARGE_CRYSTAL.toStack(), crystal(5))) {
            use(refused, true);
            assertFalse(s.charged());
            assertFalse(player.getMainHandItem().isEmpty());
        }
        // The first crystal installs at damage 1; the second is refused because the station is
        // already charged, so the damage stays 1 and the hand keeps it.
        use(crystal(1), true);
        use(crystal(0), true);
        assertEquals(1, s.crystal().getDamageValue());
        assertFalse(player.getMainHandItem().isEmpty());
    }

    // J3/J4/J5 rules: no charge, legendary gem, full core, second legendary rune, non-rune, stacks, untagged gear, wrong core kind.
    @Test void wrongInputsRefused() {
        place(WelreMex.AWAKENING.get());
        use(ItemStack.EMPTY, false);
        StationMenu a = (StationMenu) player.containerMenu;
        // This station was opened without a crystal, so the start is refused.
        assertFalse(run(a, stack("emberstone_gem"), ItemStack.EMPTY, 0));
        // For this case the slot rejects the item outright, rather than the start button refusing
        // it.
        assertFalse(a.getSlot(0).mayPlace(stack("frostveil_gem")));
        StationMenu w = open(WelreMex.WORKBENCH.get());
        assertFalse(w.getSlot(1).mayPlace(stack("emberstone_gem")));
        ItemStack two = stack("emberstone_rune");
        two.setCount(2);
        // Each of these three starts on the workbench must return false, so nothing begins.
        assertFalse(run(w, core(WelreMex.CORE_1.toStack(), "emberstone_rune"), stack("bloodgarnet_rune"), 0));
        assertFalse(run(w, core(WelreMex.CORE_2.toStack(), "frostveil_rune"), stack("stormglass_rune"), 0));
        // Even an empty core refuses a stack of two runes.
        assertFalse(run(w, WelreMex.CORE_1.toStack(), two, 0));
        StationMenu an = open(WelreMex.ANVIL.get());
        // A non-gear item is rejected by the anvil's equipment slot.
        assertFalse(an.getSlot(0).mayPlace(new ItemStack(Items.DIAMOND)));
        // An armour core cannot fuse into a sword.
        assertFalse(run(an, new ItemStack(Items.IRON_SWORD), core(WelreMex.ARMOR_CORE.toStack(), "emberstone_rune"), 0));
    }

    // J3 rules: inputs are locked while working; a changed input cancels the operation.
    @Test void lockedWhileWorkingAndChangeCancels() {
        StationMenu m = open(WelreMex.AWAKENING.get());
        // After one tick the operation is running, which locks the inputs.
        run(m, stack("emberstone_gem"), ItemStack.EMPTY, 1);
        assertFalse(m.getSlot(0).mayPickup(player));
        // An empty result from quickMoveStack means nothing left locked slot 0.
        assertTrue(m.quickMoveStack(player, 0).isEmpty());
        // Writing straight to the container bypasses the slot lock; the changed input must cancel
        // the work, so 80 more ticks yield nothing.
        m.contents.setItem(0, stack("bloodgarnet_gem"));
        tick(level, 80);
        assertTrue(m.contents.getItem(2).isEmpty());
    }

    // J3 rule: closing the menu returns inputs and outputs.
    @Test void closingReturnsItems() {
        StationMenu m = open(WelreMex.AWAKENING.get());
        m.getSlot(0).set(stack("emberstone_gem"));
        m.contents.setItem(2, stack("emberstone_rune"));
        // Closing hands back both the input in slot 0 and the output in slot 2.
        player.closeContainer();
        assertTrue(holds(stack("emberstone_gem")) && holds(stack("emberstone_rune")));
    }

    // J3 rule: shift-click moves one of a stack into the input and back onto the stack.
    @Test void shiftClickMovesStacks() {
        StationMenu m = open(WelreMex.AWAKENING.get());
        ItemStack gems = stack("emberstone_gem");
        gems.setCount(3);
        // Inventory index 9 is the first main-inventory slot past the hotbar; this test relies on
        // menu slot 4 mapping to it.
        player.getInventory().setItem(9, gems);
        m.quickMoveStack(player, 4);
        assertEquals(1, m.contents.getItem(0).getCount());
        // The same stack object shrinks in place, so the held reference sees 3 become 2.
        assertEquals(2, gems.getCount());
        m.quickMoveStack(player, 0);
        assertTrue(m.contents.getItem(0).isEmpty());
        // Moving back merges onto that same stack, restoring 3.
        assertEquals(3, gems.getCount());
    }

    // J3 rules: stat tier roll bands; the dev effect gem gives its rune; the fifth use still gives its result and breaks the crystal.
    @Test void crystalBreaksAfterFiveUses() {
        // Band edges traced: 59 gives tier 1, 60 and 89 give tier 2, 90 gives tier 3.
        assertEquals(List.of(1, 2, 2, 3), IntStream.of(59, 60, 89, 90).map(RuneDefinitions::statTier).boxed().toList());
        StationMenu m = open(WelreMex.AWAKENING.get());
        for (int i = 0; i < 5; i++) {
            // Clears the previous result so a full output slot doesn't block the next run.
            m.contents.removeItemNoUpdate(2);
            // Four emberstone gems spend charges 1 to 4; the effect gem spends the fifth.
            run(m, i < 4 ? stack("emberstone_gem") : WelreMex.EFFECT_GEM.toStack(), ItemStack.EMPTY, 80);
        }
        assertTrue(m.contents.getItem(2).is(WelreMex.EFFECT.get()));
        // The fifth use still yields its rune, then the spent crystal is removed.
        assertTrue(station().crystal().isEmpty());
    }

    // J2 rule: save/load keeps the crystal; only one unspent infused crystal survives loading.
    @Test void crystalSaveLoad() {
        StationEntity s = place(WelreMex.AWAKENING.get());
        use(crystal(2), true);
        // Saves from one level and loads into a station in a separate level, so nothing carries
        // over except the tag.
        CompoundTag tag = s.saveWithoutMetadata(level.registryAccess());
        ServerLevel other = new ServerLevel();
        other.setBlock(P, WelreMex.AWAKENING.get().defaultBlockState(), 3);
        StationEntity t = (StationEntity) other.getBlockEntity(P);
        t.loadWithComponents(tag, level.registryAccess());
        assertEquals(2, t.crystal().getDamageValue());
        // A saved stack of 3 is cut to a single crystal on load.
        tag.put("charge_crystal", crystal(0).copyWithCount(3).save(level.registryAccess()));
        t.loadWithComponents(tag, level.registryAccess());
        assertEquals(1, t.crystal().getCount());
        // An un-infused crystal and a spent one (damage 5) both load as no crystal.
        for (ItemStack bad : List.of(WelreMex.CHARGE_CRYSTAL.toStack(), crystal(5))) {
            tag.put("charge_crystal", bad.save(level.registryAccess()));
            t.loadWithComponents(tag, level.registryAccess());
            assertTrue(t.crystal().isEmpty());
        }
    }

    // J5 rule: the repair event's break chance damages the anvil 0 -> 1 -> 2 -> gone, never in creative.
    @Test void anvilDamageStages() {
        smith = player;
        // The first pass runs in creative, so damage stays 0. Creative is then switched off, so
        // passes two and three give damage 1 and 2, and the fourth pass removes the anvil.
        player.getAbilities().instabuild = true;
        StationMenu m = open(WelreMex.ANVIL.get());
        for (int expected = 0; expected < 4; expected++) {
            m.contents.removeItemNoUpdate(2);
            run(m, new ItemStack(Items.IRON_SWORD), core(WelreMex.CORE_1.toStack(), "emberstone_rune"), 80);
            // Skipped on the last pass, since the anvil has turned to air by then.
            if (expected < 3) assertEquals(expected, anvilDamage());
            player.getAbilities().instabuild = false;
        }
        assertTrue(level.getBlockState(P).isAir());
    }

    // J5 rule: legacy anvil_wear (saved tag or item component) raises damage once.
    @Test void legacyWearConvertsOnce() {
        StationEntity s = place(WelreMex.ANVIL.get());
        CompoundTag tag = new CompoundTag();
        // Legacy wear of 23 converts to damage 2 here; wear 22 from the item component below
        // converts to damage 1.
        tag.putInt("anvil_wear", 23);
        s.loadWithComponents(tag, level.registryAccess());
        s.onLoad();
        assertEquals(2, anvilDamage());
        // Flag 2 resets the damage without a block update; the second onLoad leaves it at 0,
        // showing the legacy tag converts once.
        level.setBlock(P, level.getBlockState(P).setValue(RunicAnvilBlock.DAMAGE, 0), 2);
        s.onLoad();
        assertEquals(0, anvilDamage());
        ItemStack item = stack("runic_anvil");
        item.set(WelreMex.WEAR.get(), 22);
        // The item-component path raises the damage from the reset 0 to 1.
        s.applyComponentsFromItemStack(item);
        assertEquals(1, anvilDamage());
    }
}
