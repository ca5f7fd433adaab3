/*
 * Shared random source seeded with 0, so every run repeats the same sequence of rolls.
 */
package com.tornevik.symbiosis.util;

import java.util.Random;

public class RandomController {
    private static Random generator = new Random(0);

    public static int rollInt(int min, int max) {
        // Both bounds are inclusive: rollInt(2, 5) adds 2 to nextInt(4).
        return generator.nextInt((max - min) + 1) + min;
    }

    public static float rollFloat(float min, float max) {
        return generator.nextFloat() * (max - min) + min;
    }
}
