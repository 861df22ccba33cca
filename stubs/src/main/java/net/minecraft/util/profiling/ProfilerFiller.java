// Stand-in for Minecraft's net.minecraft.util.profiling.ProfilerFiller.
package net.minecraft.util.profiling;

/** The stand-in keeps no profile. */
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
