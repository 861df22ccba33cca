/*
 * Beneficial mob effect that adds no behaviour of its own beyond category and colour.
 */
package dev.welremex;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class LavaWalkerEffect extends MobEffect {
    public LavaWalkerEffect() { super(MobEffectCategory.BENEFICIAL, 0xFFB24B); }
}
