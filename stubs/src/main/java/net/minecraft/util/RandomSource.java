// Stand-in for Minecraft 1.20.1 net.minecraft.util.RandomSource: a random number source (backed by java.util.Random).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new Impl(new Random()); } // create

    int m_188503_(int bound); // nextInt(bound): 0..bound-1

    float m_188501_(); // nextFloat: 0..1

    double m_188500_(); // nextDouble: 0..1

    final class Impl implements RandomSource { // stand-in host: the one implementation
        private final Random random;

        Impl(Random random) { this.random = random; }

        @Override public int m_188503_(int bound) { return random.nextInt(bound); }

        @Override public float m_188501_() { return random.nextFloat(); }

        @Override public double m_188500_() { return random.nextDouble(); }
    }
}
