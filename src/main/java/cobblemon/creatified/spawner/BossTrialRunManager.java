/*
 * Keeps a server-wide registry of boss trial runs, indexed three ways: by run id, by owning
 * player, and by the id of the battle currently attached to a run. registerRun fills the run and
 * owner indexes, assignBattle adds the battle index, clearBattle detaches a finished battle, and
 * endRun removes the run along with any index entries that still point to it. The two secondary
 * maps hold only run ids, so every lookup resolves through RUNS and finds nothing once a run has
 * ended. withSpawner goes from a run back to its spawner block entity in the live server.
 */
package cobblemon.creatified.spawner;

import cobblemon.creatified.block.entity.PokemonTrialSpawnerBlockEntity;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class BossTrialRunManager {

    /**
     * All three maps are concurrent, so each single read or write needs no outside locking, but an
     * update that touches several maps is not atomic as a whole.
     */
    private static final Map<UUID, BossTrialRun> RUNS = new ConcurrentHashMap<>();
    private static final Map<UUID, UUID> PLAYER_TO_RUN = new ConcurrentHashMap<>();
    private static final Map<UUID, UUID> BATTLE_TO_RUN = new ConcurrentHashMap<>();

    private BossTrialRunManager() {
    }

    /**
     * Registering a second run for the same owner repoints the owner index to the new run, while
     * the older run stays reachable by its id until endRun removes it.
     */
    public static BossTrialRun registerRun(BossTrialRun run) {
        RUNS.put(run.runId(), run);
        PLAYER_TO_RUN.put(run.ownerId(), run.runId());
        return run;
    }

    public static Optional<BossTrialRun> get(UUID runId) {
        return Optional.ofNullable(RUNS.get(runId));
    }

    public static Optional<BossTrialRun> getByOwner(UUID ownerId) {
        final UUID runId = PLAYER_TO_RUN.get(ownerId);
        return runId != null ? Optional.ofNullable(RUNS.get(runId)) : Optional.empty();
    }

    public static Optional<BossTrialRun> getByBattle(UUID battleId) {
        if (battleId == null) {
            return Optional.empty();
        }
        final UUID runId = BATTLE_TO_RUN.get(battleId);
        return runId != null ? Optional.ofNullable(RUNS.get(runId)) : Optional.empty();
    }

    public static void ifRun(UUID runId, Consumer<BossTrialRun> consumer) {
        final BossTrialRun run = RUNS.get(runId);
        if (run != null) {
            consumer.accept(run);
        }
    }

    public static void ifRunByBattle(UUID battleId, Consumer<BossTrialRun> consumer) {
        if (battleId == null) {
            return;
        }
        final UUID runId = BATTLE_TO_RUN.get(battleId);
        if (runId != null) {
            final BossTrialRun run = RUNS.get(runId);
            if (run != null) {
                consumer.accept(run);
            }
        }
    }

    public static void ifRunByOwner(UUID ownerId, Consumer<BossTrialRun> consumer) {
        getByOwner(ownerId).ifPresent(consumer);
    }

    /**
     * Writes the battle id both onto the run and into the battle index; a null run or null battle
     * is ignored.
     */
    public static void assignBattle(BossTrialRun run, PokemonBattle battle) {
        if (run == null || battle == null) {
            return;
        }
        run.setBattleId(battle.getBattleId());
        BATTLE_TO_RUN.put(battle.getBattleId(), run.runId());
    }

    public static void clearBattle(UUID battleId) {
        if (battleId == null) {
            return;
        }
        final UUID runId = BATTLE_TO_RUN.remove(battleId);
        if (runId == null) {
            return;
        }
        final BossTrialRun run = RUNS.get(runId);
        // The run's battle id is reset only while it still equals this one, so a stale clear does
        // not wipe a battle assigned to the run later.
        if (run != null && battleId.equals(run.battleId())) {
            run.setBattleId(null);
        }
    }

    public static void endRun(UUID runId) {
        final BossTrialRun run = RUNS.remove(runId);
        if (run == null) {
            return;
        }
        final UUID battleId = run.battleId();
        if (battleId != null) {
            BATTLE_TO_RUN.remove(battleId);
        }
        // The two-argument remove drops the owner entry only if it still maps to this run, so
        // ending an older run leaves a newer run for the same owner registered.
        PLAYER_TO_RUN.remove(run.ownerId(), runId);
    }

    /**
     * Does nothing when no server is running, the stored dimension is not loaded, or the block
     * entity at the stored position is not a trial spawner.
     */
    public static void withSpawner(BossTrialRun run, BiConsumer<ServerLevel, PokemonTrialSpawnerBlockEntity> consumer) {
        if (run == null) {
            return;
        }
        final MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        final ServerLevel level = server.getLevel(run.levelKey());
        if (level == null) {
            return;
        }
        final BlockEntity be = level.getBlockEntity(run.spawnerPos());
        if (be instanceof PokemonTrialSpawnerBlockEntity spawner) {
            consumer.accept(level, spawner);
        }
    }
}
