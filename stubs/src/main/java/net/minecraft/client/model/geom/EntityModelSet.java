// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet.
package net.minecraft.client.model.geom;

/** Handed to item renderers; the stand-in bakes no vanilla entity model layers. */
public class EntityModelSet {}
