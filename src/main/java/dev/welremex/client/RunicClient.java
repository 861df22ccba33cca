/*
 * Registers this mod's client pieces on the mod event bus: the trident's custom renderer, two menu
 * screens, a block-entity renderer and an entity renderer, reload listeners, fixed render buffers,
 * entity layers, the model wrapper and item decorations. The decoration and the trident renderer
 * together show installed cores on custom-rendered items, which RuneModel leaves alone. The models
 * handler and the reload listeners run again on each resource reload.
 */
package dev.welremex.client;

import dev.welremex.CoreData;
import dev.welremex.WelreMex;
import dev.welremex.client.codex.CodexScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "welremex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RunicClient {
    /**
     * Runs last and acts only if no other listener has claimed the trident, so an existing trident
     * renderer is not replaced.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void extensions(RegisterClientExtensionsEvent event) {
        if (!event.isItemRegistered(Items.TRIDENT)) {
            event.registerItem(new IClientItemExtensions() {
                private RunicTridentRenderer renderer;

                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    // Built on first use, because its constructor needs the game's block-entity
                    // dispatcher and entity models.
                    if (renderer == null) {
                        renderer = new RunicTridentRenderer();
                    }
                    return renderer;
                }
            }, Items.TRIDENT);
        }
    }

    @SubscribeEvent
    public static void screens(RegisterMenuScreensEvent event) {
        event.register(WelreMex.STATION_MENU.get(),
                (menu, inventory, title) -> new StationScreen(menu, inventory, title));
        event.register(WelreMex.POCKET_MENU.get(),
                (menu, inventory, title) -> new PocketDimensionScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void blockRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(WelreMex.STATION_ENTITY.get(), ChargeCrystalRenderer::new);
        event.registerEntityRenderer(WelreMex.VOIDSTONE_SLAM.get(), VoidstoneSlamRenderer::new);
    }

    @SubscribeEvent
    public static void reload(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new CoreVisualResources());
        event.registerReloadListener(new VoidstoneGreatswordModel());
        // On each resource reload, an open codex screen is told to refresh; execute moves the
        // check onto the main client thread.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.execute(() -> {
                if (minecraft.screen instanceof CodexScreen screen) {
                    screen.resourcesUpdated();
                }
            });
        });
    }

    @SubscribeEvent
    public static void renderBuffers(RegisterRenderBuffersEvent event) {
        // Gives the frostveil and ember render types their own fixed buffers.
        event.registerRenderBuffer(FrostveilRenderTypes.ICE);
        event.registerRenderBuffer(FrostveilRenderTypes.CRACKS);
        event.registerRenderBuffer(FrostveilRenderTypes.EDGES);
        event.registerRenderBuffer(EmberFireRenderType.FLAMES);
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.AddLayers event) {
        // Player renderers are reached per skin model rather than by entity type, so both loops
        // are needed to cover every renderer; LegendaryArmorLayer.attach skips the non-living
        // ones.
        for (PlayerSkin.Model skin : event.getSkins()) {
            ArmorCoreLayer.attach(event.getSkin(skin));
            LegendaryArmorLayer.attach(event.getSkin(skin));
            FrostveilFrozenLayer.attach(event.getSkin(skin));
        }
        for (EntityType<?> type : event.getEntityTypes()) {
            ArmorCoreLayer.attach(event.getRenderer(type));
            LegendaryArmorLayer.attach(event.getRenderer(type));
            FrostveilFrozenLayer.attach(event.getRenderer(type));
        }
    }

    @SubscribeEvent
    public static void models(ModelEvent.ModifyBakingResult event) {
        // Resets CoreVisuals before the rebaked models are wrapped, then wraps every
        // inventory-variant model, the variant that items use.
        CoreVisuals.clear();
        event.getModels().replaceAll((location, model) ->
                location.getVariant().equals("inventory") ? new RuneModel(model) : model);
    }

    @SubscribeEvent
    public static void decorations(RegisterItemDecorationsEvent event) {
        // Registers one decorator for each registered item, because decorators are attached per
        // item.
        for (Item item : BuiltInRegistries.ITEM) {
            event.register(item, (graphics, font, stack, x, y) -> {
                ItemStack core = CoreData.installed(stack);
                if (CoreData.capacity(core) == 0) {
                    return false;
                }
                BakedModel model = Minecraft.getInstance().getItemRenderer().getModel(stack, null, null, 0);
                // Items with ordinary models already show their runes through RuneModel, so only
                // custom-rendered items get the icon here.
                if (!model.isCustomRenderer()) {
                    return false;
                }
                graphics.pose().pushPose();
                // Moves to the slot's center at depth 400 so the icon lies above the item. A scale
                // of 0.48 shrinks the 16-pixel core to about 7.7 pixels, drawn from the center
                // into the lower-right quarter.
                graphics.pose().translate(x + 9, y + 9, 400.0F);
                graphics.pose().scale(0.48F, 0.48F, 0.48F);
                graphics.renderItem(core, 0, 0);
                graphics.pose().popPose();
                return false;
            });
        }
    }
}
