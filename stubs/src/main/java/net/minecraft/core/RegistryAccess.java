// Stand-in for Minecraft's net.minecraft.core.RegistryAccess.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** The built-in registries plus the data ones (damage types from data/<ns>/damage_type/*.json, read once). */
public class RegistryAccess implements HolderLookup.Provider {
    private static final Map<ResourceLocation, Registry<?>> DATA = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
        if (registry == null) registry = data(key.location());
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<E>) registry;
    }

    public <T> Holder.Reference<T> holderOrThrow(ResourceKey<T> key) {
        return this.<T>registryOrThrow(ResourceKey.createRegistryKey(key.registry())).getHolderOrThrow(key);
    }

    private static synchronized Registry<?> data(ResourceLocation name) {
        if (!DATA.containsKey(name) && name.equals(Registries.DAMAGE_TYPE.location())) {
            Registry<DamageType> types = new Registry<>(Registries.DAMAGE_TYPE);
            standin.Data.json("damage_type").forEach((id, json) -> {
                JsonObject o = json.getAsJsonObject();
                Registry.register(types, id, new DamageType(o.get("message_id").getAsString(), o.get("exhaustion").getAsFloat()));
            });
            DATA.put(name, types);
        }
        return DATA.get(name);
    }
}
