/*
 * A beneficial mob effect with a configurable colour and no attribute modifiers.
 */
package dev.welremex;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class RuneAttunementEffect extends MobEffect {
    public RuneAttunementEffect(int color) {
        super(MobEffectCategory.BENEFICIAL, color);
    }
}
