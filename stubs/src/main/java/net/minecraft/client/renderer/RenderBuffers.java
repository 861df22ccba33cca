// Stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers.
package net.minecraft.client.renderer;

import standin.RecordingBuffers;

public class RenderBuffers {
    private final RecordingBuffers bufferSource = new RecordingBuffers();

    /** A standin.RecordingBuffers: it keeps every vertex drawn through it. */
    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }
}
