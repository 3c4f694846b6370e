/*
 * Tracks each player's tower run in memory, by player id, along with a reverse index from the
 * run's current battle id to the player, so battle events can find their run. A session stores the
 * spawner's position and dimension and the last battle id, and it is replaced with a new record
 * whenever the battle id changes. start, stop, trackBattle and clearBattle keep the two maps in
 * step, removing reverse entries only while they still name the same player. withSpawner resolves
 * the session's spawner through the running server and passes it to a callback. Nothing here is
 * saved to disk.
 */
package cobblemon.creatified.spawner.tower;

import cobblemon.creatified.block.entity.PokemonTrialSpawnerBlockEntity;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class TowerRunManager {

    /**
     * Player id to current run; concurrent so lookups and swaps by key need no outside locking.
     */
    private static final Map<UUID, ActiveSession> ACTIVE_RUNS = new ConcurrentHashMap<>();
    /**
     * Battle id to player; each run's reverse entry is cleared when the run is replaced, stopped,
     * given a new battle, or when that battle is cleared.
     */
    private static final Map<UUID, UUID> BATTLE_TO_PLAYER = new ConcurrentHashMap<>();

    private TowerRunManager() {
    }

    public static void start(UUID playerId, BlockPos spawnerPos, ResourceKey<Level> dimension) {
        if (playerId == null || spawnerPos == null || dimension == null) {
            return;
        }
        // An existing session for the player is replaced, and the new one starts with no battle.
        // The old session's battle mapping goes with it.
        ActiveSession previous = ACTIVE_RUNS.put(playerId, new ActiveSession(playerId, spawnerPos, dimension));
        if (previous != null && previous.lastBattleId() != null) {
            // The two-argument remove drops the entry only if it still maps to this player.
            BATTLE_TO_PLAYER.remove(previous.lastBattleId(), playerId);
        }
    }

    public static void stop(UUID playerId) {
        if (playerId == null) {
            return;
        }
        ActiveSession session = ACTIVE_RUNS.remove(playerId);
        if (session != null && session.lastBattleId() != null) {
            BATTLE_TO_PLAYER.remove(session.lastBattleId(), playerId);
        }
    }

    public static boolean isActive(UUID playerId) {
        return playerId != null && ACTIVE_RUNS.containsKey(playerId);
    }

    @Nullable
    public static ActiveSession get(UUID playerId) {
        return playerId == null ? null : ACTIVE_RUNS.get(playerId);
    }

    public static Optional<ActiveSession> optional(UUID playerId) {
        return Optional.ofNullable(get(playerId));
    }

    /**
     * Empty when the battle is not tracked or its player's run has since stopped.
     */
    public static Optional<ActiveSession> optionalByBattle(UUID battleId) {
        if (battleId == null) {
            return Optional.empty();
        }
        UUID playerId = BATTLE_TO_PLAYER.get(battleId);
        return playerId != null ? optional(playerId) : Optional.empty();
    }

    /**
     * Does nothing when the player has no run. Inside computeIfPresent, the old battle is
     * unlinked, the new one linked and the session swapped as one step for that key; passing null
     * only unlinks, so a run at battle A moved to null has no battle entry left.
     */
    public static void trackBattle(UUID playerId, @Nullable UUID battleId) {
        if (playerId == null) {
            return;
        }
        ACTIVE_RUNS.computeIfPresent(playerId, (id, session) -> {
            UUID previous = session.lastBattleId();
            if (previous != null) {
                BATTLE_TO_PLAYER.remove(previous, playerId);
            }
            if (battleId != null) {
                BATTLE_TO_PLAYER.put(battleId, playerId);
            }
            return session.withBattle(battleId);
        });
    }

    /**
     * Ends the tracking of a battle but keeps the run, whose battle id resets to null. An
     * untracked id changes nothing.
     */
    public static void clearBattle(UUID battleId) {
        if (battleId == null) {
            return;
        }
        UUID playerId = BATTLE_TO_PLAYER.remove(battleId);
        if (playerId != null) {
            ACTIVE_RUNS.computeIfPresent(playerId, (id, session) -> session.withBattle(null));
        }
    }

    public static void withSpawner(UUID playerId, BiConsumer<ServerLevel, PokemonTrialSpawnerBlockEntity> consumer) {
        if (playerId == null || consumer == null) {
            return;
        }
        optional(playerId).ifPresent(session -> withSpawner(session, consumer));
    }

    /**
     * Immutable run state; lastBattleId is null until a battle is tracked and after it is cleared.
     */
    public record ActiveSession(UUID playerId, BlockPos spawnerPos, ResourceKey<Level> dimension, @Nullable UUID lastBattleId) {
        public ActiveSession(UUID playerId, BlockPos spawnerPos, ResourceKey<Level> dimension) {
            this(playerId, spawnerPos, dimension, null);
        }

        public ActiveSession withBattle(@Nullable UUID battleId) {
            return new ActiveSession(playerId, spawnerPos, dimension, battleId);
        }
    }

    /**
     * Does nothing when no server is running, the dimension is not loaded, or the block at the
     * stored position is no longer a trial spawner.
     */
    public static void withSpawner(ActiveSession session, BiConsumer<ServerLevel, PokemonTrialSpawnerBlockEntity> consumer) {
        if (session == null || consumer == null) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        ServerLevel level = server.getLevel(session.dimension());
        if (level == null) {
            return;
        }
        BlockEntity blockEntity = level.getBlockEntity(session.spawnerPos());
        if (blockEntity instanceof PokemonTrialSpawnerBlockEntity spawner) {
            consumer.accept(level, spawner);
        }
    }
}
