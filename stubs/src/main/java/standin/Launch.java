// The stand-in's start: loads the mod as NeoForge would and prints what it registered.
package standin;

import java.util.Arrays;
import java.util.List;

import dev.welremex.WelreMex;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launch {
    /** Vanilla content that registers itself in its static init (the game's bootstrap). */
    private static final List<String> VANILLA = List.of("net.minecraft.core.component.DataComponents",
            "net.minecraft.world.level.material.Fluids", "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items", "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraft.world.entity.EntityType", "net.minecraft.world.item.crafting.RecipeSerializer");
    private static IEventBus modBus;

    public static void main(String[] args) {
        IEventBus bus = load();
        ClientLaunch.start(bus);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            List<String> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(WelreMex.ID))
                    .map(ResourceLocation::getPath).sorted().toList();
            if (!ids.isEmpty()) {
                System.out.println(registry.key().location() + " (" + ids.size() + "): " + String.join(", ", ids));
            }
        }
    }

    /**
     * Loads the mod once per JVM and returns its bus: vanilla content, the mod's constructor, its
     * {@code @EventBusSubscriber} client-side classes, then the registry events (blocks, items, the rest).
     */
    public static synchronized IEventBus load() {
        if (modBus != null) return modBus;
        try {
            for (String name : VANILLA) Class.forName(name, true, Launch.class.getClassLoader());
            IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            new WelreMex(bus);
                        // Client subscribers are found by listing the package's .class files and
                        // reading each annotation, not by FML's scan of the mod file, and a class
                        // whose annotation leaves out the CLIENT dist is skipped.
                        for (String file : Data.files("dev/welremex").keySet()) {
                if (!file.endsWith(".class")) continue;
                Class<?> type = Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, Launch.class.getClassLoader());
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? bus : NeoForge.EVENT_BUS).register(type);
                }
            }
            post(bus, Registries.BLOCK);
            post(bus, Registries.ITEM);
            for (ResourceLocation id : BuiltInRegistries.REGISTRY.keySet()) {
                if (!id.equals(Registries.BLOCK.location()) && !id.equals(Registries.ITEM.location())) {
                    post(bus, ResourceKey.createRegistryKey(id));
                }
            }
            modBus = bus;
            return bus;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(IEventBus bus, ResourceKey<? extends Registry<?>> key) {
        bus.post(new RegisterEvent(key, BuiltInRegistries.REGISTRY.get(key.location())));
    }
}
