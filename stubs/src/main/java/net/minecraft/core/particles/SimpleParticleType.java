// Stand-in of Minecraft's SimpleParticleType for the host (see README); not the real code.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {

    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter); }

    @Override
    public SimpleParticleType getType() { return this; }

    @Override
    public String toString() { return "SimpleParticleType[" + BuiltInRegistries.PARTICLE_TYPE.getKey(this) + "]"; }
}
