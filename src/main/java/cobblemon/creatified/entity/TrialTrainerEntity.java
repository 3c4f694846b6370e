/*
 * Defines a stationary, invulnerable, AI-less mob named "Trial Boss" that stands in for a boss
 * trial run. configure binds it to a run id, an optional owner and a spawner position, and these
 * three are kept in its save data. When the owner right-clicks it on the server, or anyone does if
 * it has no owner, it looks the run up in BossTrialRunManager. It then asks the run's spawner to
 * force-start the battle and removes itself only if the start succeeds. Every 10 ticks it sends
 * END_ROD particles so it can be spotted.
 */
package cobblemon.creatified.entity;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.spawner.BossTrialRunManager;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TrialTrainerEntity extends PathfinderMob {
    /**
     * Null until configure or loaded save data sets it, and while it is null clicks are ignored.
     */
    private UUID runId;
    /**
     * A null owner lets any player start the run.
     */
    private UUID ownerId;
    private BlockPos spawnerPos;

    public TrialTrainerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // No physics, no AI and invulnerability keep the trainer fixed where it was placed, and
        // persistence keeps it from despawning.
        this.noPhysics = true;
        this.noCulling = true;
        this.setInvulnerable(true);
        this.setNoAi(true);
        this.setCustomName(Component.literal("Trial Boss"));
        this.setCustomNameVisible(true);
        this.setPersistenceRequired();
    }

    public void configure(UUID runId, @Nullable UUID ownerId, BlockPos spawnerPos, int unusedCountdownSeconds) {
        this.runId = runId;
        this.ownerId = ownerId;
        // immutable() keeps a later change to a mutable position passed in by the caller from
        // moving the stored spawner position.
        this.spawnerPos = spawnerPos == null ? null : spawnerPos.immutable();
    }

    /**
     * Run, owner and spawner are saved with the entity, so a trainer reloaded with its chunk can
     * still start its run.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Null fields are left out of the tag, and readAdditionalSaveData turns a missing key back
        // into null.
        if (runId != null) tag.putUUID("RunId", runId);
        if (ownerId != null) tag.putUUID("OwnerId", ownerId);
        if (spawnerPos != null) tag.putLong("SpawnerPos", spawnerPos.asLong());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.runId = tag.hasUUID("RunId") ? tag.getUUID("RunId") : null;
        this.ownerId = tag.hasUUID("OwnerId") ? tag.getUUID("OwnerId") : null;
        // The position is stored as BlockPos's packed long, and a key of another tag type is read
        // as no position.
        this.spawnerPos = tag.contains("SpawnerPos", Tag.TAG_LONG) ? BlockPos.of(tag.getLong("SpawnerPos")) : null;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // On the client it only reports success, and the run lookup and battle start happen on the
        // server side alone.
        if (level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer sp) {
            if (runId == null) return InteractionResult.PASS;
            // With an owner set, a click from any other player passes and does nothing.
            if (ownerId != null && !ownerId.equals(sp.getUUID())) {
                return InteractionResult.PASS;
            }
            // If the run id is no longer known, nothing starts, but the click is still consumed
            // below.
            BossTrialRunManager.get(runId).ifPresent(run ->
                    BossTrialRunManager.withSpawner(run, (lvl, spawner) -> {
                        boolean started = spawner.forceStartBattle(lvl, run, sp);
                        CobblemonCreatified.LOGGER.info("[TrialTrainerEntity] Click start {} for run {}", started, run.runId());
                        if (started) {
                            // The trainer is discarded only after a successful start, so a failed
                            // attempt leaves it standing for another click.
                            this.discard();
                        }
                    })
            );
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void tick() {
        super.tick();
        // tickCount % 10 fires every tenth tick, which is twice a second at 20 ticks per second.
        if (!level().isClientSide() && this.tickCount % 10 == 0 && level() instanceof ServerLevel sl) {
            Vec3 pos = this.position();
            // Four particles spawn one block above the feet, spread 0.2, 0.5 and 0.2 on x, y and
            // z, with zero speed.
            sl.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y + 1.0, pos.z, 4, 0.2, 0.5, 0.2, 0.0);
        }
    }

    public BlockPos getSpawnerPos() {
        return spawnerPos;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Movement speed 0 keeps it still even if AI were turned back on, and health 20 only
        // matters if invulnerability is removed.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 2.0D);
    }
}
