// The stand-in's buffer source: keeps every vertex drawn, per render type, so a run or a test can count it.
package standin;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public class RecordingBuffers extends MultiBufferSource.BufferSource {
    private final Map<RenderType, Recorder> buffers = new LinkedHashMap<>();

    /** One vertex as drawn: colour ARGB, overlay and light packed u | v << 16. */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = -1, overlay, light;
    }

    /** A vertex consumer that keeps what it is given. */
    public static final class Recorder implements VertexConsumer {
        public final List<Vertex> vertices = new ArrayList<>();

        private Vertex last() { return vertices.getLast(); }

        @Override public VertexConsumer addVertex(float x, float y, float z) {
            Vertex vertex = new Vertex();
            vertex.x = x;
            vertex.y = y;
            vertex.z = z;
            vertices.add(vertex);
            return this;
        }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { last().color = a << 24 | r << 16 | g << 8 | b; return this; }
        @Override public VertexConsumer setUv(float u, float v) { last().u = u; last().v = v; return this; }
        @Override public VertexConsumer setUv1(int u, int v) { last().overlay = u | v << 16; return this; }
        @Override public VertexConsumer setUv2(int u, int v) { last().light = u | v << 16; return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { last().nx = x; last().ny = y; last().nz = z; return this; }
    }

    @Override public Recorder getBuffer(RenderType type) { return buffers.computeIfAbsent(type, t -> new Recorder()); }

    /** Vertices drawn with type so far. */
    public int count(RenderType type) {
        Recorder recorder = buffers.get(type);
        return recorder == null ? 0 : recorder.vertices.size();
    }

    public Set<RenderType> types() { return buffers.keySet(); }
    public void clear() { buffers.clear(); }
}
