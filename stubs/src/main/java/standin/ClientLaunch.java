// Stand-in host's client start: the client registration events, resource reload, and the open menu's sync.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

public final class ClientLaunch {
    public static final Map<Item, IClientItemExtensions> itemExtensions = new HashMap<>();
    public static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> menuScreens = new LinkedHashMap<>();
    public static final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();
    public static final List<RenderType> renderBuffers = new ArrayList<>();
    public static final Map<Item, List<IItemDecorator>> decorators = new HashMap<>();
    public static final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    // Results of the last reload: baked models by location, entity renderers by type and by skin, block entity renderers.
    public static final Map<ModelResourceLocation, BakedModel> models = new LinkedHashMap<>();
    public static final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    public static final Map<PlayerSkin.Model, EntityRenderer<?>> skins = new LinkedHashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockRenderers = new LinkedHashMap<>();
    // Modifier keys held with the last key sent by key().
    public static int modifiers;
    private static IEventBus bus;
    private static ServerPlayer menuPlayer;
    private static AbstractContainerMenu serverMenu, clientMenu;

    private ClientLaunch() {}

    /** Once per JVM (Launch.load gives the same bus each time). */
    public static synchronized void start(IEventBus modBus) {
        if (bus != null) return;
        bus = modBus;
        modBus.post(new RegisterClientExtensionsEvent(itemExtensions));
        modBus.post(new RegisterMenuScreensEvent(menuScreens));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(entityRenderers, blockEntityRenderers));
        modBus.post(new RegisterRenderBuffersEvent(renderBuffers));
        modBus.post(new RegisterItemDecorationsEvent(decorators));
        modBus.post(new RegisterClientReloadListenersEvent(reloadListeners));
        reload();
        System.out.printf("client: %d item extensions, %d menu screens, %d entity and %d block entity renderers, %d render buffers,"
                + " %d decorated items, %d reload listeners, %d models%n", itemExtensions.size(), menuScreens.size(), entityRenderers.size(),
                blockEntityRenderers.size(), renderBuffers.size(), decorators.size(), reloadListeners.size(), models.size());
    }

    /** A resource reload: model baking, the renderers (by type, skin, block entity) and their layers, then the registered listeners over the assets. */
    public static void reload() {
        models.clear();
        Models.bake(Minecraft.getInstance().getResourceManager(), models);
        bus.post(new ModelEvent.ModifyBakingResult(models));
        renderers.clear();
        entityRenderers.forEach((type, provider) -> renderers.put(type, provider.create(new EntityRendererProvider.Context())));
        skins.clear();
        for (PlayerSkin.Model skin : PlayerSkin.Model.values()) skins.put(skin, new PlayerRenderer(new EntityRendererProvider.Context(), skin == PlayerSkin.Model.SLIM));
        blockRenderers.clear();
        blockEntityRenderers.forEach((type, provider) -> blockRenderers.put(type, provider.create(new BlockEntityRendererProvider.Context())));
        bus.post(new EntityRenderersEvent.AddLayers(renderers, skins));
        for (PreparableReloadListener listener : reloadListeners) listener.reload(Minecraft.getInstance().getResourceManager());
    }

    /** Opens the client's side of a menu the server opened: its menu from the buffer, and the screen registered for the type. */
    @SuppressWarnings("unchecked")
    public static void openMenu(ServerPlayer player, AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer, Component title) {
        Minecraft mc = Minecraft.getInstance();
        Player viewer = mc.player != null ? mc.player : player;
        MenuType<?> type = menu.getType();
        AbstractContainerMenu client = type.create(menu.containerId, viewer.getInventory(), buffer);
        menuPlayer = player;
        serverMenu = menu;
        clientMenu = client;
        sync();
        var constructor = (MenuScreens.ScreenConstructor<AbstractContainerMenu, ?>) menuScreens.get(type);
        if (constructor == null) throw new IllegalStateException("No screen registered for menu type " + type);
        mc.setScreen(constructor.create(client, viewer.getInventory(), title));
    }

    /** The game's menu sync: the server menu's slot items and data slots copied to the client's menu; a menu closed on the server closes its screen. */
    public static void sync() {
        if (serverMenu == null) return;
        if (menuPlayer.containerMenu != serverMenu) {
            AbstractContainerMenu closed = clientMenu;
            serverMenu = clientMenu = null;
            Minecraft mc = Minecraft.getInstance();
            if (mc.screen instanceof AbstractContainerScreen<?> screen && screen.getMenu() == closed) mc.setScreen(null);
            return;
        }
        for (int i = 0; i < serverMenu.slots.size() && i < clientMenu.slots.size(); i++) {
            ItemStack stack = serverMenu.slots.get(i).getItem();
            if (!ItemStack.matches(stack, clientMenu.slots.get(i).getItem())) clientMenu.slots.get(i).set(stack.copy());
        }
        for (int i = 0; i < serverMenu.dataSlots.size(); i++) clientMenu.setData(i, serverMenu.dataSlots.get(i).get());
    }

    /** A menu button pressed on the client, run on the server's menu as the game's packet is. */
    public static void clickButton(int containerId, int button) {
        if (serverMenu == null || serverMenu.containerId != containerId) return;
        if (serverMenu.clickMenuButton(menuPlayer, button)) serverMenu.broadcastChanges();
        sync();
    }

    /** The client closed the menu's screen: the server closes its menu. */
    public static void closed(AbstractContainerMenu menu) {
        if (menu != clientMenu) return;
        ServerPlayer player = menuPlayer;
        serverMenu = clientMenu = null;
        player.closeContainer();
    }

    /** Draws the open screen at the GUI size with the mouse at (mouseX, mouseY). */
    public static GuiGraphics render(int mouseX, int mouseY) {
        Minecraft mc = Minecraft.getInstance();
        GuiGraphics graphics = new GuiGraphics(mc.guiWidth, mc.guiHeight);
        if (mc.screen != null) mc.screen.render(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /** A key press sent to the open screen with its held modifier keys. */
    public static boolean key(int key, int modifiers) {
        ClientLaunch.modifiers = modifiers;
        Screen screen = Minecraft.getInstance().screen;
        return screen != null && screen.keyPressed(key, 0, modifiers);
    }
}
