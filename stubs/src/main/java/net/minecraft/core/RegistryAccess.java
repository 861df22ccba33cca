// Stand-in for Minecraft's net.minecraft.core.RegistryAccess.
package net.minecraft.core;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/** The data registries the mod reads: damage types from data/<ns>/damage_type/*.json, read on first use. */
public class RegistryAccess implements HolderLookup.Provider {
    /**
     * Static, filled on first lookup; the game loads damage types per server from data packs.
     */
    private static Registry<DamageType> damageTypes;

    public Holder.Reference<DamageType> holderOrThrow(ResourceKey<DamageType> key) {
        synchronized (RegistryAccess.class) {
            if (damageTypes == null) {
                damageTypes = new Registry<>(Registries.DAMAGE_TYPE);
                standin.Data.json("damage_type").forEach((id, json) -> {
                    JsonObject o = json.getAsJsonObject();
                    Registry.register(damageTypes, id, new DamageType(o.get("message_id").getAsString(), o.get("exhaustion").getAsFloat()));
                });
            }
        }
        return damageTypes.getHolderOrThrow(key);
    }
}
