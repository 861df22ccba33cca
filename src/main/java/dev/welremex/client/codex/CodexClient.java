package dev.welremex.client.codex;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;

/** Client-only side of the codex: opening it, and new recipes while it is open. */
@EventBusSubscriber(modid = "welremex", value = Dist.CLIENT)
public final class CodexClient {
    private CodexClient() {}

    public static void open() {
        Minecraft.getInstance().setScreen(new CodexScreen());
    }

    @SubscribeEvent
    public static void recipes(RecipesUpdatedEvent event) {
        if (Minecraft.getInstance().screen instanceof CodexScreen screen) screen.recipesUpdated();
    }
}
