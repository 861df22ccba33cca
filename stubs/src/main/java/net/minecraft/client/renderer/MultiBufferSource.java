// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Batches by render type, flushed by endBatch; the stand-in's is standin.RecordingBuffers. */
    abstract class BufferSource implements MultiBufferSource {
        public abstract void endBatch(RenderType type);
        public abstract void endBatch();
    }
}
