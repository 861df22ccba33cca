// Stand-in for Mojang's com.mojang.serialization.MapCodec.
package com.mojang.serialization;

/** A block's codec: only named by the mod, never used by the stand-in. */
public interface MapCodec<A> {}
