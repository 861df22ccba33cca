// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks the mod and its jobs use. */
public final class Blocks {
    public static final Block AIR = register("air", Properties.of().air());
    public static final Block STONE = register("stone", Properties.of());
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of()));
    /**
     * A plain Block with one state, unlike the public oak log, a RotatedPillarBlock with an axis
     * property.
     */
    public static final Block OAK_LOG = register("oak_log", Properties.of());
    public static final Block OAK_WOOD = register("oak_wood", Properties.of());
    /**
     * Plain Blocks, not DropExperienceBlocks as in the public class, so no experience is given.
     */
    public static final Block IRON_ORE = register("iron_ore", Properties.of());
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", Properties.of());
    public static final Block DIAMOND_ORE = register("diamond_ore", Properties.of());
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", Properties.of());
    public static final Block IRON_BLOCK = register("iron_block", Properties.of());
    public static final Block DIAMOND_BLOCK = register("diamond_block", Properties.of());
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", Properties.of());

    private Blocks() {}

    private static Block register(String id, Properties properties) { return register(id, new Block(properties)); }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
