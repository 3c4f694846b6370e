/*
 * Keeps the server-side state of a repel block. tickServer works out the current radius from power
 * and RepelBlock.getEffectiveRadius, compares it with cached values to play on and off sounds, and
 * throttles particles by game time: smoke every 20 ticks while active and range rings every 10
 * ticks while the range is shown. Only the owner team UUID is saved to NBT, so all cached tick
 * state restarts after a load.
 */
package cobblemon.creatified.block.entity;

import cobblemon.creatified.block.RepelBlock;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RepelBlockEntity extends BlockEntity {

    /**
     * -1 differs from the 0 that an unpowered block reports, so the first tick after creation or
     * load always counts as a change.
     */
    private int lastRadius = -1;
    private boolean lastActive = false;
    /**
     * Game time of the last ring and smoke emissions, used to throttle them; because they start at
     * 0, the first check after a load fires at once.
     */
    private long lastRingTick = 0L;
    private long lastSmokeTick = 0L;

    private static final String OWNER_TEAM_TAG = "OwnerTeam";
    private UUID ownerTeamId;

    public RepelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REPEL_BLOCK_ENTITY.get(), pos, state);
    }

    public void tickServer() {
        if (!(level instanceof ServerLevel sLevel)) return;

        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof RepelBlock)) return;

        // The hasProperty guard keeps a state without POWERED from throwing inside getValue.
        final boolean isPowered = state.hasProperty(RepelBlock.POWERED) && state.getValue(RepelBlock.POWERED);
        final int currentRadius = isPowered ? RepelBlock.getEffectiveRadius(sLevel, worldPosition) : 0;
        // The repel is active only when it is powered and its radius is positive.
        final boolean currentActive = isPowered && currentRadius > 0;

        if (currentRadius != lastRadius || currentActive != lastActive) {
            onRadiusChanged(sLevel, state, lastRadius, currentRadius, currentActive);
            lastRadius = currentRadius;
            lastActive = currentActive;
        }

        if (currentActive && state.getValue(RepelBlock.SMOKE_ENABLED)) {
            long now = sLevel.getGameTime();
            // Smoke is sent at most once every 20 game ticks, which is one second at the normal
            // tick rate.
            if (now - lastSmokeTick >= 20L) {
                lastSmokeTick = now;
                emitCenterSmoke(sLevel);
            }
        }

        if (state.getValue(RepelBlock.SHOWING_RANGE)) {
            long now = sLevel.getGameTime();
            // Rings are redrawn every 10 ticks, but nothing is drawn while the radius is 0.
            if (now - lastRingTick >= 10L) {
                lastRingTick = now;
                if (currentRadius > 0) drawCircularRings(sLevel, currentRadius);
            }
        }
    }

    // Forces the next server tick to treat the radius as changed.
    public void onExternalStateChanged() {
        this.lastRadius = -1;
    }

    private void onRadiusChanged(ServerLevel sLevel, BlockState state, int oldRadius, int newRadius, boolean activeNow) {
        // A positive radius dropping to 0 plays the extinguish sound, and any positive new radius
        // plays the chime. For example, 0 to 8 chimes, 8 to 12 chimes, 8 to 0 extinguishes, and -1
        // to 0 stays silent.
        if (oldRadius > 0 && newRadius == 0) {
            sLevel.playSound(null, worldPosition, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.6f, 1.0f);
        } else if (newRadius > 0) {
            sLevel.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.25f, 1.6f);
        }

        // Drawing right away shows the new ring without waiting for the 10-tick timer.
        if (state.getValue(RepelBlock.SHOWING_RANGE) && newRadius > 0) {
            drawCircularRings(sLevel, newRadius);
        }
    }

    private void emitCenterSmoke(ServerLevel sLevel) {
        final double cx = worldPosition.getX() + 0.5;
        final double cy = worldPosition.getY() + 1.25;
        final double cz = worldPosition.getZ() + 0.5;

        // Only players within 256 blocks receive the particles.
        for (ServerPlayer p : sLevel.players()) {
            // Squared distances are compared (256 squared is 65536) to avoid a square root, and
            // the particles are sent to each player with long-range rendering forced.
            if (p.distanceToSqr(cx, cy, cz) <= 256 * 256) {
                sLevel.sendParticles(p, ParticleTypes.CLOUD, true, cx, cy, cz, 1, 0.0, 0.1, 0.0, 0.001);
            }
        }
    }

    private void drawCircularRings(ServerLevel sLevel, int radius) {
        if (radius <= 0) return;

        final double centerX = worldPosition.getX() + 0.5;
        final double centerZ = worldPosition.getZ() + 0.5;
        final double baseY = worldPosition.getY() + 1;

        // The loop makes 9 layers, from -64 to +64 in steps of 16, with 36 points each at 10
        // degrees apart, giving 324 positions. Each position is checked against every player.
        final int VERTICAL_RANGE = 64;
        final int VERTICAL_STEP = 16;
        final int PARTICLES_PER_RING = 36;

        for (int y = -VERTICAL_RANGE; y <= VERTICAL_RANGE; y += VERTICAL_STEP) {
            double currentY = baseY + y;

            for (int i = 0; i < PARTICLES_PER_RING; i++) {
                double angle = (2 * Math.PI * i) / PARTICLES_PER_RING;
                double x = centerX + radius * Math.cos(angle);
                double z = centerZ + radius * Math.sin(angle);

                for (ServerPlayer p : sLevel.players()) {
                    if (p.distanceToSqr(x, currentY, z) <= 256 * 256) {
                        sLevel.sendParticles(p, ParticleTypes.END_ROD, true, x, currentY, z, 1, 0.0, 0.0, 0.0, 0.0);
                    }
                }
            }
        }
    }

    /**
     * Draws two diagonals crossing at the center. i runs from 0 to 13, so t goes from -1 to 1 in
     * 14 steps, and each arm spans plus or minus radius/2; a radius of 8 gives offsets from -4 to
     * 4.
     */
    private void drawXParticles(ServerLevel sLevel, double cx, double y, double cz, int radius) {
        int count = 13;
        double maxOffset = radius * 0.5;

        for (int i = 0; i <= count; i++) {
            double t = ((double) i / count - 0.5) * 2.0;
            double offset = maxOffset * t;

            double[] xa = {offset, offset};
            double[] za = {offset, -offset};

            for (int j = 0; j < 2; j++) {
                double x = cx + xa[j], z = cz + za[j];
                for (ServerPlayer p : sLevel.players()) {
                    if (p.distanceToSqr(x, y, z) <= 256 * 256) {
                        sLevel.sendParticles(p, ParticleTypes.END_ROD, true, x, y, z, 1, 0, 0, 0, 0);
                    }
                }
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        // The UUID is written only when it is set, and loading resets it to null when the tag is
        // absent.
        if (this.ownerTeamId != null) {
            tag.putUUID(OWNER_TEAM_TAG, this.ownerTeamId);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        this.ownerTeamId = tag.hasUUID(OWNER_TEAM_TAG) ? tag.getUUID(OWNER_TEAM_TAG) : null;
    }

    public void setOwnerTeamId(UUID teamId) {
        this.ownerTeamId = teamId;
        // setChanged marks the block entity dirty so the new owner is saved.
        this.setChanged();
    }

    public UUID getOwnerTeamId() {
        return this.ownerTeamId;
    }

    /**
     * Unlike the cached lastActive, this reads the block's current state each time it is called,
     * so it stays correct between ticks; it is false on the client.
     */
    public boolean isActive() {
        if (!(level instanceof ServerLevel sLevel)) return false;
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof RepelBlock)) return false;
        if (!state.hasProperty(RepelBlock.POWERED) || !state.getValue(RepelBlock.POWERED)) return false;
        return RepelBlock.getEffectiveRadius(sLevel, worldPosition) > 0;
    }
}
