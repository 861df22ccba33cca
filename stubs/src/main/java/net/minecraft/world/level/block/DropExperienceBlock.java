// Stand-in for Minecraft's net.minecraft.world.level.block.DropExperienceBlock.
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.UniformInt;

/** A block that gives experience from the range when mined. */
public class DropExperienceBlock extends Block {
    public final UniformInt xpRange;

    public DropExperienceBlock(UniformInt xpRange, Properties properties) {
        super(properties);
        this.xpRange = xpRange;
    }
}
