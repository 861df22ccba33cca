// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingBreatheEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/** Whether the entity breathes this tick, and how much air it loses or regains. */
public class LivingBreatheEvent extends LivingEvent {
    private boolean canBreathe;
    private int consumeAirAmount;
    private int refillAirAmount;

    public LivingBreatheEvent(LivingEntity entity, boolean canBreathe, int consumeAirAmount, int refillAirAmount) {
        super(entity);
        this.canBreathe = canBreathe;
        this.consumeAirAmount = consumeAirAmount;
        this.refillAirAmount = refillAirAmount;
    }

    public boolean canBreathe() { return canBreathe; }
    public void setCanBreathe(boolean value) { canBreathe = value; }
    public int getConsumeAirAmount() { return consumeAirAmount; }
    public void setConsumeAirAmount(int value) { consumeAirAmount = value; }
    public int getRefillAirAmount() { return refillAirAmount; }
    public void setRefillAirAmount(int value) { refillAirAmount = value; }
}
