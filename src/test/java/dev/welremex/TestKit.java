package dev.welremex;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

// Shared helpers; loads mod and client once and clears the shared client's player and screen before each test.
public class TestKit {
    @BeforeAll public static void boot() { standin.ClientLaunch.start(standin.Launch.load(true)); }

    @BeforeEach public void resetClient() {
        Minecraft.getInstance().setScreen(null);
        Minecraft.getInstance().player = null;
    }

    public static <T extends Event> T post(T e) { return NeoForge.EVENT_BUS.post(e); }

    public static ItemStack stack(String id) { return new ItemStack(BuiltInRegistries.ITEM.get(WelreMex.id(id))); }

    public static ItemStack core(ItemStack core, String... runes) {
        for (String r : runes) core = CoreData.bind(core, stack(r));
        return core;
    }

    public static ItemStack gear(Item item, String... runes) {
        ItemStack core = (item instanceof ArmorItem ? WelreMex.ARMOR_CORE : WelreMex.CORE_3).toStack();
        for (String r : runes) {
            String f = r.replaceAll("\\d", ""), t = r.substring(f.length());
            core = core(core, f + (t.matches("[23]") ? "_rune_tier_" + t : "_rune"));
        }
        return CoreData.attach(new ItemStack(item), core);
    }

    public static ServerPlayer player(ServerLevel level) {
        ServerPlayer p = new ServerPlayer(level, "P");
        level.addFreshEntity(p);
        return p;
    }

    public static void tick(Level level, int n) { for (int i = 0; i < n; i++) level.tick(); }

    public static void click(ServerPlayer p, BlockPos pos, ItemStack held, boolean sneak) {
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        p.setShiftKeyDown(sneak);
        standin.Interact.useOnBlock(p, InteractionHand.MAIN_HAND, pos, Direction.UP);
    }
}
