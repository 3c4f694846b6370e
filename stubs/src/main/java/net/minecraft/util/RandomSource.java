// Stand-in of Minecraft's RandomSource for the host (see README); not the real code.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return create(new Random().nextLong()); }

    /**
     * Backed by java.util.Random, where Minecraft's create(seed) gives a LegacyRandomSource.
     */
    static RandomSource create(long seed) { return new JavaRandomSource(seed); }

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextDouble();

    final class JavaRandomSource implements RandomSource {
        private final Random random;

        JavaRandomSource(long seed) { this.random = new Random(seed); }

        @Override
        public int nextInt(int bound) { return random.nextInt(bound); }

        @Override
        public long nextLong() { return random.nextLong(); }

        @Override
        public float nextFloat() { return random.nextFloat(); }

        @Override
        public double nextDouble() { return random.nextDouble(); }
    }
}
