/*
 * Wraps item models so that cores, and items holding a core, show rune quads on top of their
 * normal look. RuneModel's overrides resolve the usual model first, then wrap it in Composed along
 * with the quads from CoreVisuals. Composed keeps itself in place through applyTransform and
 * appends an Overlay render pass that draws only those quads. Custom-rendered items pass through
 * untouched.
 */
package dev.welremex.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.welremex.CoreData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

final class RuneModel extends BakedModelWrapper<BakedModel> {
    RuneModel(BakedModel base) {
        super(base);
    }

    /**
     * A new ItemOverrides is made on each call; its resolve ignores the model it is given and asks
     * the wrapped model's own overrides.
     */
    @Override
    public ItemOverrides getOverrides() {
        return new ItemOverrides() {
            @Override
            public BakedModel resolve(BakedModel ignored, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
                BakedModel resolved = originalModel.getOverrides().resolve(originalModel, stack, level, entity, seed);
                // When no override matches, the plain wrapped model is used.
                if (resolved == null) {
                    resolved = originalModel;
                }
                // Custom renderers draw the item themselves, so quads added here would not be
                // shown.
                if (resolved.isCustomRenderer()) {
                    return resolved;
                }
                // A stack with capacity is itself a core; otherwise the core installed in the
                // stack is checked, and zero capacity there means no runes.
                boolean isCore = CoreData.capacity(stack) > 0;
                ItemStack core = isCore ? stack : CoreData.installed(stack);
                if (CoreData.capacity(core) == 0) {
                    return resolved;
                }
                // A core shows its own runes; any other item shows the runes its core fits to it.
                List<BakedQuad> runes = isCore ? CoreVisuals.runes(core) : CoreVisuals.fitting(core, stack);
                // An armor core on a host item is marked GUI-only, so its runes show in
                // inventories but not when the item is worn or held.
                return new Composed(resolved, runes, !isCore && CoreData.armor(core));
            }
        };
    }

    private static final class Composed extends BakedModelWrapper<BakedModel> {
        private final List<BakedQuad> overlay;
        private final boolean guiOnly;

        Composed(BakedModel base, List<BakedQuad> overlay, boolean guiOnly) {
            super(base);
            this.overlay = overlay;
            this.guiOnly = guiOnly;
        }

        /**
         * Wraps the transformed model again so the rune pass survives the display transform; a
         * GUI-only overlay is emptied in every other context.
         */
        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack stack, boolean applyLeftHandTransform) {
            var transformed = originalModel.applyTransform(context, stack, applyLeftHandTransform);
            return new Composed(transformed, guiOnly && context != ItemDisplayContext.GUI ? List.of() : overlay, guiOnly);
        }

        @Override
        public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
            // Copies the base passes into a new list before adding to it, so the wrapped model's
            // list is left unchanged.
            List<BakedModel> passes = new ArrayList<>(originalModel.getRenderPasses(stack, fabulous));
            if (!overlay.isEmpty()) {
                passes.add(new Overlay(originalModel, overlay));
            }
            return passes;
        }
    }

    /**
     * A model that supplies only the given quads, all as unculled quads with a null side; faces
     * with a side get none.
     */
    static final class Overlay extends BakedModelWrapper<BakedModel> {
        private final List<BakedQuad> quads;

        Overlay(BakedModel base, List<BakedQuad> quads) {
            super(base);
            this.quads = quads;
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random,
                                        ModelData data, RenderType renderType) {
            return side == null ? quads : List.of();
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
            return side == null ? quads : List.of();
        }

        /**
         * Always cutout on the block atlas, so the sprites of the rune quads must come from that
         * atlas.
         */
        @Override
        public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
            return List.of(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS));
        }

        /**
         * Renders as a single pass of itself, so the base model's own passes are not drawn again.
         */
        @Override
        public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
            return List.of(this);
        }
    }
}
