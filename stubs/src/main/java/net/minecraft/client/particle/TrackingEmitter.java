// Stand-in of Minecraft's TrackingEmitter for the host (see README); not the real code.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

/** Follows an entity and spawns 16 particles around it every tick until its lifetime ends. */
public class TrackingEmitter extends NoRenderParticle {
    private final Entity entity;
    private final ParticleOptions options;

    public TrackingEmitter(ClientLevel level, Entity entity, ParticleOptions options, int lifetime) {
        super(level, entity.getX(), entity.getY() + entity.getBbHeight() / 2.0, entity.getZ());
        this.entity = entity;
        this.options = options;
        this.lifetime = lifetime;
        tick();
    }

    public Entity getEntity() {
        return entity;
    }

    public ParticleOptions getOptions() {
        return options;
    }

    @Override
    public void tick() {
        for (int i = 0; i < 16; i++) {
            double dx = random.nextFloat() * 2.0F - 1.0F;
            double dy = random.nextFloat() * 2.0F - 1.0F;
            double dz = random.nextFloat() * 2.0F - 1.0F;
            if (dx * dx + dy * dy + dz * dz > 1.0) continue;
            double px = entity.getX() + dx * entity.getBbWidth() / 4.0;
            double py = entity.getY() + entity.getBbHeight() / 2.0 + dy * entity.getBbHeight() / 4.0;
            double pz = entity.getZ() + dz * entity.getBbWidth() / 4.0;
            level.addParticle(options, false, px, py, pz, dx, dy + 0.2, dz);
        }
        if (++age >= lifetime) remove();
    }
}
