/*
 * Renders mod content into recording buffers and checks what was drawn, summing counts over render
 * types matched by name prefix. Screens are checked by reading pixels from ClientLaunch.render.
 * Every test shares the one Minecraft instance: world() swaps its level and player, and TestKit
 * clears its screen and player before each test. Expected totals are built as numbers of fours,
 * matching four vertices per drawn face, for example 5 × 6 × 4 for the ember flames.
 */
package dev.welremex.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.welremex.LegendaryAltar;
import dev.welremex.StationEntity;
import dev.welremex.StationMenu;
import dev.welremex.TestKit;
import dev.welremex.VoidstoneSlamEntity;
import dev.welremex.WelreMex;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import standin.ClientLaunch;
import standin.RecordingBuffers;

class ClientVisualsTest extends TestKit {
    static final Minecraft MC = Minecraft.getInstance();

    static ItemStack core(String core, String... runes) { return core(stack(core), runes); }

    /**
     * Writes the installed component directly with the core as its only entry, so any item can
     * carry a core, including the freshly built elytra and helmet items in resourcesMasksAdapters.
     */
    static ItemStack fitted(Item equipment, ItemStack core) {
        ItemStack stack = new ItemStack(equipment);
        stack.set(WelreMex.INSTALLED.get(), ItemContainerContents.fromItems(List.of(core)));
        return stack;
    }

    /**
     * The prefix match sums every type whose name starts with the text. An empty prefix matches
     * all types, and a trailing "[" keeps "entity_cutout[" apart from "entity_cutout_no_cull".
     */
    static int count(RecordingBuffers buffers, String type) {
        return buffers.types().stream().filter(t -> t.toString().startsWith(type)).mapToInt(buffers::count).sum();
    }

    static RecordingBuffers item(ItemStack stack, ItemDisplayContext context) {
        RecordingBuffers buffers = new RecordingBuffers();
        // Renders at a fixed packed light with no level and seed 0, so counts are repeatable.
        MC.getItemRenderer().renderStatic(stack, context, 0xF000F0, 0, new PoseStack(), buffers, null, 0);
        return buffers;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static RecordingBuffers entity(Entity entity) {
        RecordingBuffers buffers = new RecordingBuffers();
        // The renderer is used through its raw type, so any entity can be passed.
        EntityRenderer renderer = MC.getEntityRenderDispatcher().getRenderer(entity);
        renderer.render(entity, 0, 0, new PoseStack(), buffers, 0xF000F0);
        return buffers;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static RecordingBuffers station(StationEntity station) { return station(station, 0); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static RecordingBuffers station(StationEntity station, float partial) {
        RecordingBuffers buffers = new RecordingBuffers();
        ((BlockEntityRenderer) ClientLaunch.blockRenderers.get(WelreMex.STATION_ENTITY.get())).render(station, partial, new PoseStack(), buffers, 0xF000F0, 0);
        return buffers;
    }

    static ServerPlayer standing(ServerLevel level) {
        ServerPlayer player = player(level);
        // The player stands over the centre of block (0, 64).
        player.setPos(0.5, 64, 0.5);
        return player;
    }

    /**
     * Moves the main camera, then posts the after-particles stage, so listeners draw world effects
     * against that camera and frustum.
     */
    static void stage(Vec3 camera) {
        MC.gameRenderer.getMainCamera().setPosition(camera, 0);
        post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), b -> 0,
                MC.gameRenderer.getMainCamera(), new Frustum(new Matrix4f(), new Matrix4f().perspective(1.5F, 1, 0.05F, 500))));
    }

    static ClientLevel world() {
        // Replaces the shared client level and player, putting a viewer at the origin that later
        // entities are placed near.
        ClientLevel world = new ClientLevel();
        MC.level = world;
        MC.player = new Player(world, "viewer") {};
        MC.player.setPos(0, 0, 0);
        world.addFreshEntity(MC.player);
        return world;
    }

    // J14: each station kind opens its screen through openMenu and draws its kind; a bound rune's progress and the anvil page reach the server menu; the pocket screen opens.
    @Test
    void screens() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = standing(level);
        // Using the server player as the client player lets the screens opened by click show up in
        // MC.screen.
        MC.player = player;
        List<Block> kinds = List.of(WelreMex.AWAKENING.get(), WelreMex.WORKBENCH.get(), WelreMex.ANVIL.get());
        int[] ornate = {-5993529, -6109733, -4414088};
        for (int x = 0; x < 3; x++) {
            BlockPos pos = new BlockPos(x, 64, 2);
            level.setBlock(pos, kinds.get(x).defaultBlockState(), 3);
            click(player, pos, ItemStack.EMPTY, false);
            assertInstanceOf(StationScreen.class, MC.screen);
            // Each kind must draw its own pixel value at (125, 12). Later coordinates are written
            // as 125 + dx, 12 + dy from this same point.
            assertEquals(ornate[x], ClientLaunch.render(0, 0).image.getRGB(125, 12));
            StationMenu menu = (StationMenu) player.containerMenu;
            if (menu.kind == dev.welremex.StationBlock.Kind.ANVIL) {
                // A click in the anvil screen must switch the server menu to page 1.
                MC.screen.mouseClicked(125 + 125, 12 + 32, 0);
                assertEquals(1, menu.page());
            } else if (menu.kind == dev.welremex.StationBlock.Kind.INSERTION) {
                // The station needs a charge before a bind can start, so an infused crystal is
                // installed first.
                click(player, pos, WelreMex.INFUSED_CRYSTAL.toStack(), true);
                menu.slots.get(0).set(core("runic_core_tier_1"));
                menu.slots.get(1).set(stack("bloodgarnet_rune"));
                // One client tick lets the screen pick up the filled slots before the first pixel
                // check.
                MC.tick();
                assertEquals(-14077625, ClientLaunch.render(0, 0).image.getRGB(125 + 110, 12 + 81));
                // Starts the bind; after 45 ticks of level and player, the pixel at the same spot
                // must have changed, showing the rune's progress reached the screen.
                MC.screen.mouseClicked(125 + 155, 12 + 121, 0);
                for (int i = 0; i < 45; i++) { level.tick(); player.tick(); }
                assertEquals(-1180673, ClientLaunch.render(0, 0).image.getRGB(125 + 110, 12 + 81));
            }
        }
        // Sneak-using a pickaxe whose core holds a voidstone rune opens the pocket dimension
        // screen.
        click(player, BlockPos.ZERO, fitted(Items.IRON_PICKAXE, core("runic_core_tier_1", "voidstone_rune")), true);
        assertInstanceOf(PocketDimensionScreen.class, MC.screen);
        assertEquals(0xFF685780, ClientLaunch.render(0, 0).image.getRGB(152, 27));
    }

    // J15: a charged station floats its crystal; a running altar ceremony draws the offering, four beams and sparks.
    @Test
    void crystalAndAltar() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = standing(level);
        BlockPos altar = new BlockPos(0, 64, 0);
        level.setBlock(altar, WelreMex.AWAKENING.get().defaultBlockState(), 3);
        // An uncharged station draws nothing at all, because the empty prefix matches every type.
        assertEquals(0, count(station((StationEntity) level.getBlockEntity(altar)), ""));
        for (BlockPos offset : LegendaryAltar.OFFSETS) {
            level.setBlock(altar.offset(offset), WelreMex.PEDESTAL.get().defaultBlockState(), 3);
            // Each pedestal around the altar gets an infused crystal.
            click(player, altar.offset(offset), WelreMex.INFUSED_CRYSTAL.toStack(), true);
        }
        assertTrue(count(station((StationEntity) level.getBlockEntity(altar.offset(LegendaryAltar.OFFSETS.getFirst()))), "entity_cutout") > 0);
        // Runs game time well forward, so the later frame check happens in an old world.
        for (int i = 0; i < 2000; i++) level.tick();
        // The offering is placed; it is drawn at once, but the altar light only appears after the
        // next tick.
        click(player, altar, stack("frostveil_gem"), false);
        RecordingBuffers idle = station((StationEntity) level.getBlockEntity(altar));
        assertTrue(count(idle, "entity_cutout") > 0);
        assertEquals(0, count(idle, "welremex_altar_light"));
        level.tick();
        // Four beams × 2 × 2 faces, plus 16 more faces, at four vertices each: (16 + 16) × 4 =
        // 128.
        assertEquals((4 * 2 * 2 + 16) * 4, count(station((StationEntity) level.getBlockEntity(altar)), "welremex_altar_light"));
        // In an old world the offering turns by its rate over half a tick, not by game time times the rate change.
        RecordingBuffers.Vertex[] first = new RecordingBuffers.Vertex[2];
        // Renders the offering at partial 0 and 0.5, then compares the first cutout vertex of each
        // frame; their horizontal gap must stay under 0.02.
        for (int frame = 0; frame < 2; frame++) {
            RecordingBuffers buffers = station((StationEntity) level.getBlockEntity(altar), frame * 0.5F);
            first[frame] = buffers.getBuffer(buffers.types().stream().filter(t -> t.toString().startsWith("entity_cutout")).findFirst().get()).vertices.getFirst();
        }
        assertEquals(0, Math.hypot(first[0].x - first[1].x, first[0].z - first[1].z), 0.02);
    }

    // J16: runes on a core, on equipment carrying it, on the trident's custom renderer, and the core icon on custom-renderer items.
    @Test
    void runes() {
        int bare = count(item(core("runic_core_tier_1"), ItemDisplayContext.GUI), "entity_cutout");
        // One bound rune adds 64 × 2 × 4 = 512 cutout entries over the bare core.
        assertEquals(bare + 64 * 2 * 4, count(item(core("runic_core_tier_1", "bloodgarnet_rune"), ItemDisplayContext.GUI), "entity_cutout"));
        ItemStack core = core("runic_core_tier_1", "bloodgarnet_rune");
        // Runes must show both on the trident's custom renderer and on a plain sword.
        for (Item held : List.of(Items.TRIDENT, Items.IRON_SWORD)) {
            assertTrue(count(item(fitted(held, core), ItemDisplayContext.GUI), "entity_cutout")
                    > count(item(new ItemStack(held), ItemDisplayContext.GUI), "entity_cutout"));
            GuiGraphics graphics = new GuiGraphics(32, 32);
            graphics.renderItemDecorations(MC.font, fitted(held, core), 0, 0);
            // The core icon decoration leaves an opaque pixel at (12, 12) only for the trident;
            // the alpha byte is tested with >>> 24.
            assertEquals(held == Items.TRIDENT, graphics.image.getRGB(12, 12) >>> 24 != 0);
        }
    }

    static Player wearer(ItemStack chest) {
        ServerPlayer player = standing(new ServerLevel());
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        return player;
    }

    // J17: a worn complete armour core is drawn on the body with its glow; an incomplete one is not.
    @Test
    void armorCores() {
        RecordingBuffers worn = entity(wearer(fitted(Items.IRON_CHESTPLATE, core("armor_runic_core", "bloodgarnet_rune"))));
        // The "[" suffix counts plain cutout drawing and excludes the no-cull variants.
        assertTrue(count(worn, "entity_cutout[") > 0);
        assertTrue(count(worn, "welremex_armor_core_glow") > 0);
        // A core with no rune gets no glow.
        assertEquals(0, count(entity(wearer(fitted(Items.IRON_CHESTPLATE, core("armor_runic_core")))), "welremex_armor_core_glow"));
    }

    // J18: aetherite wings while gliding without an elytra; one frostveil shield per guard level.
    @Test
    void legendaryArmor() {
        Player glider = wearer(fitted(Items.IRON_CHESTPLATE, core("armor_runic_core", "aetherite_rune")));
        // No wings are drawn until fall flying starts.
        assertEquals(0, count(entity(glider), "entity_translucent_emissive"));
        glider.startFallFlying();
        assertTrue(count(entity(glider), "entity_translucent_emissive") > 0);
        Player guarded = wearer(fitted(Items.IRON_CHESTPLATE, core("armor_runic_core", "frostveil_rune")));
        int body = count(entity(guarded), "entity_cutout_no_cull");
        guarded.addEffect(new MobEffectInstance(WelreMex.FROZEN_GUARD, 200, 0));
        // Amplifier 0 gives one shield's worth of drawing; amplifier 2 must give exactly three
        // times that, so shields equal amplifier plus one.
        int one = count(entity(guarded), "entity_cutout_no_cull") - body;
        guarded.addEffect(new MobEffectInstance(WelreMex.FROZEN_GUARD, 200, 2));
        assertTrue(one > 0);
        assertEquals(3 * one, count(entity(guarded), "entity_cutout_no_cull") - body);
    }

    // J19: the ice shell layer on a frozen player; a client entity's frost ages; mist on onset, the aura for unhandled entities, shards when the freeze ends.
    @Test
    void frozen() {
        Player frozen = wearer(ItemStack.EMPTY);
        assertEquals(0, entity(frozen).count(FrostveilRenderTypes.ICE));
        frozen.addEffect(new MobEffectInstance(WelreMex.FROZEN, 100));
        // Ten ticks let the frozen shell build up before rendering.
        for (int i = 0; i < 10; i++) frozen.tick();
        RecordingBuffers shell = entity(frozen);
        assertTrue(shell.count(FrostveilRenderTypes.ICE) > 0 && shell.count(FrostveilRenderTypes.CRACKS) > 0);

        ClientLevel world = world();
        Villager villager = new Villager(EntityType.VILLAGER, world);
        villager.setPos(0, 0, -4);
        world.addFreshEntity(villager);
        villager.addEffect(new MobEffectInstance(WelreMex.FROZEN, 100));
        world.tick();
        // One client-world tick advances the villager's frost view by exactly one.
        assertEquals(1, FrozenClientVisuals.view(villager).elapsed());
        long onsets = FrozenClientVisuals.onsetBursts();
        // The next client tick must fire exactly one onset burst.
        MC.tick();
        assertEquals(onsets + 1, FrozenClientVisuals.onsetBursts());
        assertEquals(6, world.recorded.size());
        RecordingBuffers buffers = (RecordingBuffers) MC.renderBuffers().bufferSource();
        // Clears earlier drawing, so only the stage event's output is counted.
        buffers.clear();
        stage(Vec3.ZERO);
        assertTrue(buffers.count(FrostveilRenderTypes.EDGES) > 0);
        villager.removeEffect(WelreMex.FROZEN);
        MC.tick();
        // Removing the effect makes the next client tick spawn 16 shards.
        assertEquals(16, FrozenClientVisuals.shardCount());
    }

    // J20: ember fire sheds dust on every fourth tick and five flame plumes per burning entity.
    @Test
    void emberFire() {
        ClientLevel world = world();
        Villager villager = new Villager(EntityType.VILLAGER, world);
        villager.setPos(0, 0, -4);
        world.addFreshEntity(villager);
        villager.addEffect(new MobEffectInstance(WelreMex.EMBER_FIRE, 100));
        while ((world.getGameTime() & 3) != 0) world.tick();
        MC.tick();
        assertEquals(1, world.recorded.size());
        RecordingBuffers buffers = (RecordingBuffers) MC.renderBuffers().bufferSource();
        buffers.clear();
        stage(Vec3.ZERO);
        assertEquals(1, EmberFireVisuals.renderedLastFrame());
        // Five plumes × 6 faces × 4 vertices = 120 flame entries for the single burning villager.
        assertEquals(5 * 6 * 4, buffers.count(EmberFireRenderType.FLAMES));
    }

    // J21: the slam draws the greatsword from its JSON while charging, then cracks and debris on impact.
    @Test
    void slam() throws Exception {
        ServerLevel level = new ServerLevel();
        // A stone floor from x −4 to 4 and z −2 to 12 under the caster gives the slam ground to
        // strike.
        for (int x = -4; x <= 4; x++) for (int z = -2; z <= 12; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
        ServerPlayer caster = standing(level);
        click(caster, new BlockPos(0, 63, 0), fitted(Items.IRON_SWORD, core("runic_core_tier_1", "voidstone_rune")), true);
        VoidstoneSlamEntity slam = level.getEntitiesOfClass(VoidstoneSlamEntity.class, caster.getBoundingBox().inflate(1), e -> true).getFirst();
        // Ten ticks leave the slam still charging.
        for (int i = 0; i < 10; i++) level.tick();
        JsonObject json;
        try (var reader = MC.getResourceManager().openAsReader(WelreMex.id("models/effect/voidstone_greatsword.json"))) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        int body = 0;
        for (JsonElement part : json.getAsJsonArray("parts")) {
            int n = part.getAsJsonObject().getAsJsonArray("polygon").size();
            // Each part with n points expects (2(n − 2) + n) × 4 entries; a four-point part gives
            // (4 + 4) × 4 = 32.
            body += (2 * (n - 2) + n) * 4;
        }
        RecordingBuffers charging = entity(slam);
        assertEquals(body, count(charging, "entity_translucent_emissive"));
        while (!slam.impacted()) level.tick();
        RecordingBuffers impact = entity(slam);
        // Impact must add voidstone drawing for cracks and translucent drawing for debris.
        assertTrue(count(impact, "welremex_voidstone") > count(charging, "welremex_voidstone"));
        assertTrue(count(impact, "entity_translucent[") > 0);
    }

    // Rules: malformed visual data keeps the previous snapshot; the armour socket's mask limits rune pixels; adapters replace the default worn placement.
    @Test
    void resourcesMasksAdapters() throws Exception {
        // Kept so the test can check later whether a reload replaced the snapshot.
        var before = CoreVisualResources.current();
        JsonObject layout;
        try (var reader = MC.getResourceManager().openAsReader(WelreMex.id("socket-layout.json"))) {
            layout = JsonParser.parseReader(reader).getAsJsonObject();
        }
        try {
            // For a 2 × 2 socket, only the last mask loads: two rows of two characters drawn from
            // # and ".". The others throw: one row, an x, a three-wide row.
            for (String mask : List.of("\"##\"", "\"#x\",\"##\"", "\"###\",\"##\"", "\"#.\",\"##\"")) {
                layout.add("runic_core_tier_1", JsonParser.parseString("[{\"x\":12,\"y\":12,\"width\":2,\"height\":2,\"mask\":[" + mask + "]}]"));
                ResourceManager manager = with("socket-layout.json", layout.toString());
                if (mask.contains(".")) new CoreVisualResources().reload(manager);
                else assertThrows(IllegalStateException.class, () -> new CoreVisualResources().reload(manager));
                // A failed reload must leave the current snapshot untouched.
                if (mask.equals("\"###\",\"##\"")) assertSame(before, CoreVisualResources.current());
            }
            // The final successful reload has replaced the snapshot.
            assertNotSame(before, CoreVisualResources.current());
            assertThrows(IllegalStateException.class, () -> new CoreVisualResources().reload(with("attachment-profiles.json", "{\"categories\":{}}")));
        } finally {
            // Reloads the real assets even on failure, so later tests see the shipped layout.
            new CoreVisualResources().reload(MC.getResourceManager());
        }

        int bare = count(item(core("armor_runic_core"), ItemDisplayContext.GUI), "entity_cutout");
        // The armour socket's mask yields 76 × 2 × 4 = 608 extra entries, against 512 on the
        // tier-1 core.
        assertEquals(bare + 76 * 2 * 4, count(item(core("armor_runic_core", "bloodgarnet_rune"), ItemDisplayContext.GUI), "entity_cutout"));

        Item wings = new ElytraItem(new Item.Properties()), hat = new ArmorItem(ArmorItem.Type.HELMET, new Item.Properties());
        Player elytra = wearer(fitted(wings, core("armor_runic_core", "bloodgarnet_rune")));
        // Without an adapter, the elytra draws no core glow.
        assertEquals(0, count(entity(elytra), "welremex_armor_core_glow"));
        // An adapter returning true makes the glow drawn; on the helmet, the default path draws it
        // until an adapter returning false suppresses it.
        ArmorCoreLayer.registerAdapter(wings, (entity, armor, slot, model, pose) -> true);
        assertTrue(count(entity(elytra), "welremex_armor_core_glow") > 0);
        Player helmet = wearer(fitted(hat, core("armor_runic_core", "bloodgarnet_rune")));
        assertTrue(count(entity(helmet), "welremex_armor_core_glow") > 0);
        ArmorCoreLayer.registerAdapter(hat, (entity, armor, slot, model, pose) -> false);
        assertEquals(0, count(entity(helmet), "welremex_armor_core_glow"));
    }
}
