package dev.welremex;

/**
 * Fixed tuning numbers for tier weights, stat attack damage per tier, effect attack speed and
 * material costs.
 */
public final class DevelopmentBalance {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private DevelopmentBalance() {}

    /** Tier weights; together they sum to 100. */
    public static final int TIER_1_WEIGHT = 60;
    public static final int TIER_2_WEIGHT = 30;
    public static final int TIER_3_WEIGHT = 10;

    public static final double[] STAT_ATTACK_DAMAGE = { 1.0, 2.0, 3.0 };
    public static final double EFFECT_ATTACK_SPEED = 0.10;
    public static final int UPGRADE_INGOTS = 4;
    public static final int ARMOR_CONVERSION_NUGGETS = 4;
}
