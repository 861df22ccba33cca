/*
 * Shared helpers for the station and client tests. They look up mod items by id, build cores with
 * bound runes and equipment carrying a core, add players to a level, tick a level and simulate
 * block use. boot starts the mod and client once per test class, and resetClient clears the shared
 * client's screen and player before each test.
 */
package dev.welremex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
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
    @BeforeAll public static void boot() { standin.ClientLaunch.start(standin.Launch.load()); }

    @BeforeEach public void resetClient() {
        Minecraft.getInstance().setScreen(null);
        Minecraft.getInstance().player = null;
    }

    /**
     * Returns the posted event, so callers can read fields that listeners set on it.
     */
    public static <T extends Event> T post(T e) { return NeoForge.EVENT_BUS.post(e); }

    public static ItemStack stack(String id) { return new ItemStack(BuiltInRegistries.ITEM.get(WelreMex.id(id))); }

    /**
     * Binds the runes in order, each bind returning the new core. With no runes, the core comes
     * back unchanged.
     */
    public static ItemStack core(ItemStack core, String... runes) {
        for (String r : runes) core = CoreData.bind(core, stack(r));
        return core;
    }

    /**
     * Armour items get the armour core; everything else gets the tier-3 core.
     */
    public static ItemStack gear(Item item, String... runes) {
        ItemStack core = (item instanceof ArmorItem ? WelreMex.ARMOR_CORE : WelreMex.CORE_3).toStack();
        for (String r : runes) {
            // Digits are stripped to form the family, and the tail gives the tier. "frostveil3"
            // becomes "frostveil_rune_tier_3", while "emberstone" or "emberstone1" becomes
            // "emberstone_rune".
            String f = r.replaceAll("\\d", ""), t = r.substring(f.length());
            core = core(core, f + (t.matches("[23]") ? "_rune_tier_" + t : "_rune"));
        }
        return CoreData.attach(new ItemStack(item), core);
    }

    public static ServerPlayer player(ServerLevel level) {
        ServerPlayer p = new ServerPlayer(level, "P");
        // Added to the level so level queries and ticks reach the player.
        level.addFreshEntity(p);
        return p;
    }

    // The client's assets with one welremex file swapped for the given text.
    public static ResourceManager with(String file, String text) throws Exception {
        // Writes the replacement text to a temporary file, which this resource lookup then serves.
        Path path = Files.writeString(Files.createTempFile("welremex", ".json"), text);
        ResourceManager assets = Minecraft.getInstance().getResourceManager();
        return new ResourceManager() {
            @Override public Optional<Resource> getResource(ResourceLocation id) {
                // Every other id falls through to the real assets; listResources below also
                // delegates, so only direct lookups see the swapped text.
                if (!id.equals(WelreMex.id(file))) return assets.getResource(id);
                try { return Optional.of(new Resource(path.toUri().toURL())); } catch (Exception e) { throw new RuntimeException(e); }
            }
            @Override public Map<ResourceLocation, Resource> listResources(String p, Predicate<ResourceLocation> filter) { return assets.listResources(p, filter); }
        };
    }

    /**
     * A non-positive n runs no ticks.
     */
    public static void tick(Level level, int n) { for (int i = 0; i < n; i++) level.tick(); }

    /**
     * The held item and sneak state are set before the use, and the item stays in the hand
     * afterwards, so tests check the main hand to see whether it was consumed.
     */
    public static void click(ServerPlayer p, BlockPos pos, ItemStack held, boolean sneak) {
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        p.setShiftKeyDown(sneak);
        standin.Interact.useOnBlock(p, InteractionHand.MAIN_HAND, pos, Direction.UP);
    }
}
