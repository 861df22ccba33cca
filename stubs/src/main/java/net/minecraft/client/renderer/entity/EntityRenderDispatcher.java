// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import standin.ClientLaunch;

/** The renderers built at the last reload (standin.ClientLaunch): players by the wide skin, others by type. */
public class EntityRenderDispatcher {
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityRenderer<?> skin = entity instanceof Player ? ClientLaunch.skins.get(PlayerSkin.Model.WIDE) : null;
        return (EntityRenderer<? super T>) (skin != null ? skin : ClientLaunch.renderers.get(entity.getType()));
    }
}
