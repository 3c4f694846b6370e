// Stand-in of Minecraft's ParticleOptions for the host (see README); not the real code.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
