// Stand-in of Minecraft's ServerLevel for the host (see README); not the real code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final PoiManager poiManager = new PoiManager();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public PoiManager getPoiManager() { return poiManager; }

    public BlockPos getSharedSpawnPos() { return new BlockPos(0, groundY, 0); }

    /** One server tick: game time, entity ticks, then block entities (onLoad for fresh ones, tickers). */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (Entity entity : allEntities()) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        pruneRemoved();
        tickBlockEntities();
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : allEntities()) {
            if (e.getUUID().equals(uuid)) return e;
        }
        return null;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (e instanceof ServerPlayer p) out.add(p);
        }
        return out;
    }

    public boolean addNewPlayer(ServerPlayer player) {
        return addFreshEntity(player);
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        pruneRemoved();
    }

    /** Sends the particles to every player (recorded once, with no target). Returns how many players got them. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        particleLog.add(new ParticleRecord(null, type, false, x, y, z, count, dx, dy, dz, speed));
        return players().size();
    }

    /** Sends the particles to one player (recorded with that player as target). */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance, double x, double y, double z,
                                                             int count, double dx, double dy, double dz, double speed) {
        if (player.level() != this) {
            return false;
        }
        double maxSq = longDistance ? 512.0 * 512.0 : 32.0 * 32.0;
        if (player.distanceToSqr(x, y, z) > maxSq) {
            return false;
        }
        particleLog.add(new ParticleRecord(player, type, longDistance, x, y, z, count, dx, dy, dz, speed));
        return true;
    }

    /** Sends the block entity's update packet, if it has one, to every player in the level. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = getBlockEntity(pos);
        if (be == null) return;
        Packet<?> packet = be.getUpdatePacket();
        if (packet == null) return;
        for (ServerPlayer p : players()) {
            p.connection.send(packet);
        }
    }
}
