// Stand-in of Minecraft's ParticleType for the host (see README); not the real code.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {

    protected ParticleType(boolean overrideLimiter) { }
}
