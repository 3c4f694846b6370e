// Stand-in of Minecraft's ClientLevel for the host (see README); not the real code.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The integrated client's level: it holds its own entities (the local player), reads blocks, block entities and
 * time from the server level it mirrors, and hands particles to the client's ParticleEngine.
 */
public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final Level serverLevel;

    public ClientLevel(Minecraft minecraft, Level serverLevel) {
        super(serverLevel.dimension(), true);
        this.minecraft = minecraft;
        this.serverLevel = serverLevel;
    }

    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entitiesById.put(entity.getId(), entity);
    }

    @Override
    public long getGameTime() {
        return serverLevel.getGameTime();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return serverLevel.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return serverLevel.getBlockEntity(pos);
    }

    @Override
    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy,
                            double dz) {
        super.addParticle(particle, force, x, y, z, dx, dy, dz);
        minecraft.particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }
}
