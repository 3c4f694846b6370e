// Stand-in of Minecraft's ParticleType for the host (see README); not the real code.
package net.minecraft.core.particles;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }

    public boolean getOverrideLimiter() { return overrideLimiter; }

    public abstract StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();
}
