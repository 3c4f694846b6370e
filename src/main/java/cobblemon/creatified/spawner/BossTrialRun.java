/*
 * Holds the mutable state of one boss trial started at a spawner: an ordered, unmodifiable list of
 * wave plans, the wave in progress, the current battle id, and whether the run completed or
 * failed. The wave index starts at -1, before any wave, and advanceToNextWave moves it one step at
 * a time. currentWave, nextWave and advanceToNextWave all bound it by partySize, at most three,
 * rather than by the number of plans. Each WavePlan fixes one wave's boss entry, pokemon
 * properties, fail distance, and optional cooldown, music, prepared pokemon and key item. None of
 * the methods synchronize.
 */
package cobblemon.creatified.spawner;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class BossTrialRun {
    private final UUID runId;
    private final ResourceKey<Level> levelKey;
    private final BlockPos spawnerPos;
    private final UUID ownerId;
    private final List<WavePlan> wavePlans;
    private final int partySize;
    private final int cooldownSeconds;
    private final int maxFailDistance;
    private final long createdAt;

    /**
     * -1 means no wave has started; playable indices run from 0 to partySize - 1.
     */
    private int currentWaveIndex = -1;
    private UUID battleId;
    private boolean completed;
    private boolean failed;

    public BossTrialRun(ResourceKey<Level> levelKey,
                        BlockPos spawnerPos,
                        UUID ownerId,
                        List<WavePlan> wavePlans,
                        int cooldownSeconds,
                        long createdAt) {
        // Rejecting an empty list keeps partySize at least 1, so a fresh run can always advance to
        // wave 0.
        if (wavePlans == null || wavePlans.isEmpty()) {
            throw new IllegalArgumentException("wavePlans must contain at least one wave");
        }
        this.runId = UUID.randomUUID();
        this.levelKey = levelKey;
        this.spawnerPos = spawnerPos.immutable();
        this.ownerId = ownerId;
        this.wavePlans = Collections.unmodifiableList(new ArrayList<>(wavePlans));
        // Caps the playable waves. With five plans, only indices 0, 1 and 2 are ever reached,
        // though totalWaves still reports 5.
        this.partySize = Math.min(3, this.wavePlans.size());
        // The largest fail distance among all plans, or the default if that is larger.
        int computedFailDistance = BossPokemonEntry.TrialSettings.DEFAULT_FAIL_DISTANCE;
        for (WavePlan plan : this.wavePlans) {
            computedFailDistance = Math.max(computedFailDistance, plan.failDistance());
        }
        this.maxFailDistance = computedFailDistance;
        // A negative cooldown is stored as 0.
        this.cooldownSeconds = Math.max(0, cooldownSeconds);
        this.createdAt = createdAt;
    }

    public UUID runId() {
        return runId;
    }

    public ResourceKey<Level> levelKey() {
        return levelKey;
    }

    public BlockPos spawnerPos() {
        return spawnerPos;
    }

    public UUID ownerId() {
        return ownerId;
    }

    public int cooldownSeconds() {
        return cooldownSeconds;
    }

    public long createdAt() {
        return createdAt;
    }

    public int totalWaves() {
        return wavePlans.size();
    }

    public int currentWaveIndex() {
        return currentWaveIndex;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isActive() {
        return !completed && !failed;
    }

    /**
     * Returns null before the first advance and for any index at or past partySize.
     */
    public WavePlan currentWave() {
        if (currentWaveIndex < 0 || currentWaveIndex >= partySize) {
            return null;
        }
        return wavePlans.get(currentWaveIndex);
    }

    /**
     * Returns null once the last playable wave is current.
     */
    public WavePlan nextWave() {
        int nextIndex = currentWaveIndex + 1;
        if (nextIndex < 0 || nextIndex >= partySize) {
            return null;
        }
        return wavePlans.get(nextIndex);
    }

    /**
     * Returns false without moving when the run has ended or already sits on the last playable
     * wave. Reaching the end does not mark the run completed; that takes a separate call to
     * markCompleted.
     */
    public boolean advanceToNextWave() {
        if (completed || failed) {
            return false;
        }
        if (currentWaveIndex + 1 >= partySize) {
            return false;
        }
        currentWaveIndex++;
        return true;
    }

    public UUID battleId() {
        return battleId;
    }

    public void setBattleId(UUID battleId) {
        this.battleId = battleId;
    }

    /**
     * Neither mark clears the other, so a run can carry both flags; isActive turns false once
     * either is set.
     */
    public void markCompleted() {
        this.completed = true;
    }

    public void markFailed() {
        this.failed = true;
    }

    public List<WavePlan> wavePlans() {
        return wavePlans;
    }

    public int partySize() {
        return partySize;
    }

    /**
     * Falls back to the default before the first wave starts.
     */
    public int failDistanceForCurrentWave() {
        WavePlan wave = currentWave();
        return wave != null ? wave.failDistance() : BossPokemonEntry.TrialSettings.DEFAULT_FAIL_DISTANCE;
    }

    public int maxFailDistance() {
        return maxFailDistance;
    }

    /**
     * Fixed settings of one wave, built before the run is constructed.
     */
    public static final class WavePlan {
        private final BossPokemonEntry entry;
        private final int waveIndex;
        private final int failDistance;
        private final OptionalInt cooldownOverride;
        private final ResourceLocation music;
        private final PokemonProperties properties;
        private final Pokemon preparedPokemon;
        private final ResourceLocation keyItem;

        public WavePlan(BossPokemonEntry entry,
                        int waveIndex,
                        int failDistance,
                        OptionalInt cooldownOverride,
                        ResourceLocation music,
                        PokemonProperties properties,
                        Pokemon preparedPokemon,
                        @Nullable ResourceLocation keyItem) {
            if (entry == null) {
                throw new IllegalArgumentException("entry cannot be null");
            }
            if (properties == null) {
                throw new IllegalArgumentException("properties cannot be null");
            }
            this.entry = entry;
            this.waveIndex = waveIndex;
            // Kept at least 1, so a zero or negative distance becomes 1.
            this.failDistance = Math.max(1, failDistance);
            // A null override becomes empty, so readers can use isPresent instead of a null check.
            this.cooldownOverride = cooldownOverride == null ? OptionalInt.empty() : cooldownOverride;
            // Music and the prepared pokemon are stored without a null check; keyItem is marked
            // nullable.
            this.music = music;
            this.properties = properties;
            this.preparedPokemon = preparedPokemon;
            this.keyItem = keyItem;
        }

        public BossPokemonEntry entry() {
            return entry;
        }

        public int waveIndex() {
            return waveIndex;
        }

        public int failDistance() {
            return failDistance;
        }

        public OptionalInt cooldownOverride() {
            return cooldownOverride;
        }

        public ResourceLocation music() {
            return music;
        }

        public PokemonProperties properties() {
            return properties;
        }

        public Pokemon preparedPokemon() {
            return preparedPokemon;
        }

        @Nullable
        public ResourceLocation keyItem() {
            return keyItem;
        }
    }
}
