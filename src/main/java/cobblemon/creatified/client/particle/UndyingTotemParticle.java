/*
 * Client particle spawned through ModParticles.UNDYING_TOTEM. Provider keeps the SpriteSet the
 * particle engine hands it and builds one particle per spawn request, passing the same set along.
 * The particle reselects its sprite when created and after every tick, so the animation runs once
 * over a randomised lifetime.
 */
package cobblemon.creatified.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/** The totem burst the prize box emitter shows; it animates through its sprite set as it ages. */
public class UndyingTotemParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected UndyingTotemParticle(ClientLevel level, double x, double y, double z,
                                   double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        // nextInt(12) yields 0 to 11, so the lifetime is 60 to 71 ticks. setSpriteFromAge scales
        // the age by this lifetime, so the lifetime has to be set before the first sprite is
        // picked.
        this.lifetime = 60 + this.random.nextInt(12);
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick advances the age first, so the sprite chosen here matches the new age.
        this.setSpriteFromAge(this.sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            return new UndyingTotemParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
