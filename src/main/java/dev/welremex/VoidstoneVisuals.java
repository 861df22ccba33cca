/*
 * Shared timing, colour, count and size constants for the Voidstone slam telegraph and its
 * aftermath; tick values are game ticks.
 */
package dev.welremex;

/**
 * Timeline for the Voidstone telegraph and its terrain-following aftermath.
 */
public final class VoidstoneVisuals {
    public static final int CHARGE_TICKS = 40;
    public static final int SWING_START = 30;
    public static final int HOLD_TICKS = 6;
    public static final int AFTERMATH_TICKS = 28;

    public static final float RED = 0.55F;
    public static final float GREEN = 0.20F;
    public static final float BLUE = 0.90F;
    /**
     * Packed RGB matching RED, GREEN and BLUE, e.g. 0x8C/255 ≈ 0.55.
     */
    public static final int VIOLET = 0x8C33E6;
    public static final int LAVENDER = 0xC699F2;
    public static final float BODY_ALPHA = 0.30F;
    public static final float ACCENT_ALPHA = 0.86F;

    /**
     * Eight footprint steps times five columns.
     */
    public static final int MAX_SURFACES = 40;
    public static final int MAX_DEBRIS = 18;
    public static final int DEBRIS_TICKS = 23;

    /**
     * About 8.25, the diagonal of eight blocks forward by two across.
     */
    public static final double SWORD_LENGTH = Math.hypot(8.0, 2.0);
    /**
     * Height above and below the intended Y that the surface probe ray covers.
     */
    public static final double SURFACE_UP = 2.5;
    public static final double SURFACE_DOWN = 3.0;

    private VoidstoneVisuals() {}
}
