// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A player's skin renderer: a humanoid model (the slim arms are not modelled). */
public class PlayerRenderer extends LivingEntityRenderer<Player, HumanoidModel<Player>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) { super(context, new HumanoidModel<>(), 0.5F); }

    @Override public ResourceLocation getTextureLocation(Player player) { return ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"); }
}
