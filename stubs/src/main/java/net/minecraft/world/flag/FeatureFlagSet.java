// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagSet.
package net.minecraft.world.flag;

/** The stand-in has no experimental features: every set is the default one. */
public final class FeatureFlagSet {
}
