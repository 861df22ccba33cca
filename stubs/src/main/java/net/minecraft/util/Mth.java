// Stand-in for Minecraft's net.minecraft.util.Mth.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float clamp(float value, float min, float max) { return Math.min(Math.max(value, min), max); }

    public static int floor(double value) { return (int) Math.floor(value); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }

    /**
     * Exact here, while Minecraft reads a lookup table.
     */
    public static float sin(float value) { return (float) Math.sin(value); }
    public static float sqrt(float value) { return (float) Math.sqrt(value); }
}
