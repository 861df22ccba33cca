// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher.
package net.minecraft.client.renderer.blockentity;

/** Handed to item renderers; the built block entity renderers are kept by standin.ClientLaunch. */
public class BlockEntityRenderDispatcher {}
