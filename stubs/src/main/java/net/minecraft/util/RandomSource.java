// Stand-in for Minecraft's net.minecraft.util.RandomSource.
package net.minecraft.util;

import java.util.Random;

/** Seeded random numbers (nextInt, nextFloat, nextDouble, nextBoolean from java.util.Random). */
public class RandomSource extends Random {
    protected RandomSource(long seed) {
        super(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    public static RandomSource create() {
        return new RandomSource(new Random().nextLong());
    }
}
