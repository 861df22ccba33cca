// Stand-in for Minecraft's net.minecraft.client.Minecraft.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel level;
    public Player player;
    public Screen screen;
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Options options = new Options();
    public final Font font = new Font();
    public File gameDirectory = new File("run");
    // The GUI size screens are laid out in (the game's scaled window size).
    public int guiWidth = 480, guiHeight = 270;
    public GameRenderer gameRenderer = new GameRenderer();
    private final List<Runnable> queued = new ArrayList<>();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private ResourceManager resourceManager = standin.Data.ASSETS;

    /**
     * Created on first call here, unlike the game, where the client sets its single instance
     * during startup.
     */
    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /**
     * A null screen stays null even with no level, unlike the game, which then opens the title
     * screen instead, or the death screen for a dead player.
     */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) old.removed();
        if (next != null) next.init(this, guiWidth, guiHeight);
    }

    /**
     * Worked out from the open screen on every call, unlike the game, which sets its pause flag
     * once per frame and only in singleplayer.
     */
    public boolean isPaused() { return screen != null && screen.isPauseScreen(); }
    public Entity getCameraEntity() { return player; }
    // Queued for the client thread: run at the start of the next tick.
    public void execute(Runnable task) { queued.add(task); }

    /** One client tick: queued tasks, menu sync and screen tick, ClientTickEvent.Post. */
    public void tick() {
        List<Runnable> tasks = List.copyOf(queued);
        queued.clear();
        tasks.forEach(Runnable::run);
        standin.ClientLaunch.sync();
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public EntityModelSet getEntityModels() { return entityModels; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public BlockColors getBlockColors() { return blockColors; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public ResourceManager getResourceManager() { return resourceManager; }
}
