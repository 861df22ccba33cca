/*
 * Defines a mob effect that, when built with wind set, adds 2% of base movement speed through an
 * attribute modifier; otherwise it has only a category and colour.
 */
package dev.welremex;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class LegendaryEffect extends MobEffect {
    public LegendaryEffect(MobEffectCategory category, int color, boolean wind) {
        super(category, color);
        if (wind) {
            addAttributeModifier(Attributes.MOVEMENT_SPEED, WelreMex.id("windswept"),
                    0.02D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        }
    }
}
