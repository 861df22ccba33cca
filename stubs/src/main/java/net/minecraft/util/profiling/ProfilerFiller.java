// Stand-in for Minecraft's net.minecraft.util.profiling.ProfilerFiller.
package net.minecraft.util.profiling;

/** The stand-in keeps no profile: sections are pushed and popped to nothing. */
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};

    default void push(String section) {}

    default void pop() {}
}
