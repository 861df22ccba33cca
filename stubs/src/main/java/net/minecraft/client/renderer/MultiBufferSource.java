// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** The stand-in's is standin.RecordingBuffers, which keeps every vertex, so endBatch flushes nothing. */
    abstract class BufferSource implements MultiBufferSource {
        public void endBatch(RenderType type) {}
    }
}
