// Stand-in for Minecraft's net.minecraft.util.valueproviders.UniformInt.
package net.minecraft.util.valueproviders;

/** A range of whole numbers; only named by the mod (the stand-in draws nothing from it). */
public class UniformInt {
    public static UniformInt of(int min, int max) { return new UniformInt(); }
}
