/*
 * Adds a frost shell to living-entity renderers by rendering the body a second time into a
 * capturing VertexConsumer. Every four captured vertices form a face, which is redrawn pushed out
 * along its normal as an ice surface with crack lines, edge strokes and growth timing from
 * FrozenClientVisuals. After the body render, crystals() places spikes at anchor points picked
 * while faces streamed in, plus two at the feet. Static per-type tables choose a registered
 * adapter, the parent model itself, or nothing; a RuntimeException while rendering moves that type
 * to the draw-nothing table. Per-entity timing comes from FrozenClientVisuals.view, and a null
 * view skips the entity.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Client-only overlay layer. Safe fallback order: adapter, default model, aura. */
public final class FrostveilFrozenLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends RenderLayer<T, M> {
    /**
     * Lets a type push its body geometry into the given consumer with the given pose, instead of
     * calling the parent model directly.
     */
    @FunctionalInterface
    public interface BodyAdapter {
        void render(LivingEntity entity, EntityModel<?> model, PoseStack pose, VertexConsumer vertices, int light);
    }

    /**
     * The three registration methods and the failure path keep a type in at most one of these two
     * tables.
     */
    private static final Map<EntityType<?>, BodyAdapter> ADAPTERS = new HashMap<>();
    private static final Set<EntityType<?>> AURA_ONLY = new HashSet<>();

    /**
     * Registering an adapter also clears an earlier fallback choice; a null adapter throws before
     * anything is stored.
     */
    public static void registerAdapter(EntityType<?> type, BodyAdapter adapter) {
        ADAPTERS.put(type, Objects.requireNonNull(adapter));
        AURA_ONLY.remove(type);
    }

    public static void useFallback(EntityType<?> type) {
        AURA_ONLY.add(type);
        ADAPTERS.remove(type);
    }

    public static void useDefault(EntityType<?> type) {
        AURA_ONLY.remove(type);
        ADAPTERS.remove(type);
    }

    /**
     * False for non-living renderers and fallback types; otherwise true when an adapter exists or
     * the model class name starts with the vanilla model package, so other models need an adapter.
     */
    public static boolean supports(EntityRenderer<?> renderer, LivingEntity entity) {
        if (!(renderer instanceof LivingEntityRenderer<?, ?> living) || AURA_ONLY.contains(entity.getType())) return false;
        return ADAPTERS.containsKey(entity.getType())
                || living.getModel().getClass().getName().startsWith("net.minecraft.client.model.");
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void attach(EntityRenderer<?> renderer) {
        // Non-living renderers are ignored; the raw type lets one layer class fit any renderer.
        if (renderer instanceof LivingEntityRenderer living) living.addLayer(new FrostveilFrozenLayer<>(living));
    }

    public FrostveilFrozenLayer(RenderLayerParent<T, M> parent) { super(parent); }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void render(PoseStack pose, MultiBufferSource buffers, int light, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        if (entity.isInvisible() || !entity.isAlive() || entity.isRemoved() || AURA_ONLY.contains(entity.getType())) return;
        // Skips bodies more than 96 blocks from the camera.
        if (entity.position().distanceToSqr(Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()) > 96.0 * 96.0) return;
        FrozenClientVisuals.View state = FrozenClientVisuals.view(entity);
        if (state == null) return;
        EntityModel model = getParentModel();
        BodyAdapter adapter = ADAPTERS.get(entity.getType());
        // Same package rule as supports(): without an adapter, only vanilla model classes are
        // traced.
        if (adapter == null && !model.getClass().getName().startsWith("net.minecraft.client.model.")) return;

        // The body render works on a copy of the current pose and normal matrices, so the caller's
        // stack entry is never changed by it.
        PoseStack shell = new PoseStack();
        shell.last().pose().set(pose.last().pose());
        shell.last().normal().set(pose.last().normal());
        ShellVertices vertices = new ShellVertices(shell.last(), buffers, entity, state, partialTick, light);
        // FrozenClientVisuals.beginSurfaces runs before any face is captured, because face()
        // reports surface points during the body render.
        if (state.active()) FrozenClientVisuals.beginSurfaces(entity);
        try {
            if (adapter != null) adapter.render(entity, model, shell, vertices, light);
            else model.renderToBuffer(shell, vertices, light, OverlayTexture.NO_OVERLAY, -1);
        } catch (RuntimeException error) {
            AURA_ONLY.add(entity.getType());
            ADAPTERS.remove(entity.getType());
            LogUtils.getLogger()
                    .warn("Frostveil body adapter/model rejected {}; using frost aura instead", entity.getType(), error);
            return;
        }
        // Runs after every face has been seen, so the anchors are final.
        vertices.crystals();
    }

    /**
     * Ignores colour, UV, overlay and light and keeps only positions and normals; at most 384
     * faces are captured and only the first 80 get edge strokes.
     */
    private static final class ShellVertices implements VertexConsumer {
        private final MultiBufferSource buffers;
        private final LivingEntity entity;
        private final FrozenClientVisuals.View state;
        private final float partialTick;
        private final int light;
        private final Vec3 foot;
        private final Vec3 up;
        private final Vec3[] positions = new Vec3[4];
        private final Vec3[] normals = new Vec3[4];
        private final Vec3[] anchors = new Vec3[3];
        private final Vec3[] anchorNormals = new Vec3[3];
        /**
         * Lower is better; MAX_VALUE marks an anchor slot that no face has filled yet.
         */
        private final double[] anchorScores = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        /**
         * Slot 0 to 3 of the vertex being collected for the current face.
         */
        private int index;
        private int faces;
        private static final int MAX_FACES = 384;
        private static final int MAX_EDGE_FACES = 80;
        /**
         * Holds a position from the three-argument addVertex until setNormal arrives, so callers
         * must set the normal last for each vertex.
         */
        private float pendingX;
        private float pendingY;
        private float pendingZ;

        ShellVertices(PoseStack.Pose pose, MultiBufferSource buffers, LivingEntity entity,
                      FrozenClientVisuals.View state, float partialTick, int light) {
            this.buffers = buffers;
            this.entity = entity;
            this.state = state;
            this.partialTick = partialTick;
            // Raises both block and sky light to at least 5; block 0 with sky 15 becomes block 5
            // with sky 15.
            int block = Math.max(5, LightTexture.block(light));
            int sky = Math.max(5, LightTexture.sky(light));
            this.light = LightTexture.pack(block, sky);
            // LivingEntityRenderer draws models with y flipped and shifted by 1.501, so this point
            // is the entity's feet and model-space negative Y is world up.
            Vector3f origin = pose.pose().transformPosition(0.0f, 1.501f, 0.0f, new Vector3f());
            foot = new Vec3(origin.x, origin.y, origin.z);
            Vector3f vector = pose.transformNormal(0.0f, -1.0f, 0.0f, new Vector3f());
            up = new Vec3(vector.x, vector.y, vector.z).normalize();
        }

        @Override
        public void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
                              float normalX, float normalY, float normalZ) {
            emit(x, y, z, normalX, normalY, normalZ);
        }

        private void emit(float x, float y, float z, float nx, float ny, float nz) {
            // Past the face cap, vertices are dropped and the slot index stops moving.
            if (faces >= MAX_FACES) return;
            positions[index] = new Vec3(x, y, z);
            normals[index] = new Vec3(nx, ny, nz).normalize();
            // faces increases after face(), so the first face sees 0, which the edge cap and the
            // every-third-face check depend on.
            if (++index == 4) {
                face();
                index = 0;
                ++faces;
            }
        }

        private void face() {
            Vec3 center = positions[0].add(positions[1]).add(positions[2]).add(positions[3]).scale(0.25);
            // Height of the face centre above the feet as a fraction of box height (at least 0.3);
            // 0.9 up on a 1.8 body gives 0.5.
            double height = center.subtract(foot).dot(up) / Math.max(0.3, entity.getBbHeight());
            float growthClock = (state.elapsed() + partialTick) / 8.0f;
            // While active, frost rises from the feet: at elapsed 4 the clock is 0.5, so a face at
            // height 0.5 gets mask (0.5 - 0.5 + 0.2) times 5, which is 1, and a face at 0.8 gets
            // 0.
            float mask = state.active() ? Mth.clamp((float) (growthClock - height + 0.2) * 5.0f, 0.0f, 1.0f) : 1.0f;
            // Also fades the whole shell in over the first three ticks.
            float alpha = state.alpha(partialTick) * mask * Mth.clamp((state.elapsed() + partialTick) / 3.0f, 0.0f, 1.0f);
            if (alpha <= 0.001f) return;
            // Only when inactive does the thaw value push the shell outward and strengthen the
            // cracks.
            float thaw = state.active() ? 0.0f : Math.max(0.0f, state.thaw() + partialTick);
            // The first vertex's normal stands for the whole face.
            Vec3 normal = normals[0];
            Vec3 offset = normal.scale(0.008 + thaw * 0.026);
            Vec3[] shell = new Vec3[4];
            for (int i = 0; i < 4; i++) shell[i] = positions[i].add(offset);
            // Bloom is a bright band around the growth front, nonzero within 1/7 of the front and
            // only while the clock is below 1.3; above 0.3 the face switches to the pale colour.
            float bloom = state.active() && growthClock < 1.3
                    ? Mth.clamp(1.0f - (float) Math.abs(growthClock - height) * 7.0f, 0.0f, 1.0f) : 0.0f;
            int surface = bloom > 0.3 ? FrostveilGeometry.PALE : FrostveilGeometry.CYAN;
            FrostveilGeometry.quad(buffers.getBuffer(FrostveilRenderTypes.ICE), shell[0], shell[1], shell[2], shell[3],
                    surface, alpha * 0.46f, light);
            // Cracks sit 0.003 further out than the ice surface and ignore scene light.
            Vec3 lineOffset = normal.scale(0.003);
            FrostveilGeometry.quad(buffers.getBuffer(FrostveilRenderTypes.CRACKS), shell[0].add(lineOffset),
                    shell[1].add(lineOffset), shell[2].add(lineOffset), shell[3].add(lineOffset),
                    FrostveilGeometry.PALE, alpha * (0.27f + thaw * 0.065f), LightTexture.FULL_BRIGHT);
            // Each edge stroke covers only the first 22 percent of a side, starting at its corner.
            if (faces < MAX_EDGE_FACES) {
                var edges = buffers.getBuffer(FrostveilRenderTypes.EDGES);
                for (int i = 0; i < 4; i++) {
                    Vec3 a = shell[i].add(normal.scale(0.005));
                    Vec3 b = shell[(i + 1) % 4].add(normal.scale(0.005));
                    FrostveilGeometry.line(edges, a, a.lerp(b, 0.22), normal, 0.007f,
                            FrostveilGeometry.PALE, alpha * (0.3f + bloom * 0.3f));
                }
            }
            if (state.active()) {
                // Every third face (0, 3, 6 and so on) reports a surface point slightly off the
                // shell.
                if (faces % 3 == 0) FrozenClientVisuals.surface(entity, center.add(normal.scale(0.012)), normal);
                for (int i = 0; i < 3; i++) {
                    double target = 0.15 + i * 0.34;
                    // Targets are heights 0.15, 0.49 and 0.83; the score adds a 0.25-weighted
                    // penalty when the normal points away from the coordinate origin, which for
                    // entity rendering is the camera, so front faces are preferred.
                    double score = Math.abs(height - target) + Math.max(0.0, -normal.dot(center.scale(-1.0).normalize())) * 0.25;
                    if (score < anchorScores[i]) {
                        anchorScores[i] = score;
                        anchors[i] = center.add(normal.scale(0.015));
                        anchorNormals[i] = normal;
                    }
                }
            }
        }

        /**
         * Draws nothing unless active; fades in over six ticks, and the lowest anchor gets a
         * longer 0.23 spike.
         */
        void crystals() {
            if (!state.active()) return;
            float alpha = Mth.clamp((state.elapsed() + partialTick) / 6.0f, 0.0f, 1.0f);
            for (int i = 0; i < anchors.length; i++) if (anchors[i] != null) {
                FrostveilGeometry.crystal(buffers, anchors[i], anchorNormals[i], i == 0 ? 0.23f : 0.16f, alpha, light);
            }
            // Two extra spikes at the feet, one on each lateral side.
            Vec3 side = up.cross(new Vec3(0, 0, 1)).normalize();
            // If up is parallel to Z the cross product is zero, so X is used as the side direction
            // instead.
            if (side.lengthSqr() < 0.1) side = new Vec3(1, 0, 0);
            // Half the width plus 0.10, kept between 0.18 and 1.2; width 0.6 gives 0.43.
            float radius = Math.max(0.18f, Math.min(1.2f, entity.getBbWidth() * 0.55f + 0.10f));
            for (int sign : new int[]{-1, 1}) {
                FrostveilGeometry.crystal(buffers, foot.add(side.scale(sign * radius)), up, 0.28f, alpha, light);
            }
        }

        /**
         * The builder form stores the position and emits only once setNormal is called.
         */
        @Override public VertexConsumer addVertex(float x, float y, float z) {
            pendingX = x; pendingY = y; pendingZ = z; return this;
        }
        @Override public VertexConsumer setNormal(float nx, float ny, float nz) {
            emit(pendingX, pendingY, pendingZ, nx, ny, nz); return this;
        }
        /**
         * Colour and UV calls are accepted and dropped, since the shell supplies its own.
         */
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setUv1(int u, int v) { return this; }
        @Override public VertexConsumer setUv2(int u, int v) { return this; }
    }
}
