/*
 * Runs a server-side battle tower at a spawner block: one player at a time fights a chain of
 * trainer battles whose level rises as they win, and earns points that are paid out as prize boxes
 * when the run ends. The static tick drives towerTick, which checks that the player is present,
 * within range and not past the battle timeout, and starts queued battles. Battle callbacks score
 * wins, schedule heals and the next battle, or end the run through finalizeTowerRun. Runs can be
 * paused onto a tower key and resumed from it. The block also holds the boss-trial machinery
 * tracked by BossTrialRunManager (trainer and boss spawning, waves, loot, failure), plus hidden
 * NPC proxies and music tied to the block, with state saved to NBT and a small part synced to
 * clients.
 */
package cobblemon.creatified.block.entity;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.Config;
import cobblemon.creatified.config.ModConfig;
import cobblemon.creatified.entity.ModEntities;
import cobblemon.creatified.entity.TrialTrainerEntity;
import cobblemon.creatified.item.ModItems;
import cobblemon.creatified.item.TowerKeyItem;
import cobblemon.creatified.network.TowerBattleStatePacket;
import cobblemon.creatified.reward.PrizeBoxPayout;
import cobblemon.creatified.spawner.BossPokemonEntry;
import cobblemon.creatified.spawner.BossPokemonManager;
import cobblemon.creatified.spawner.BossTrialRun;
import cobblemon.creatified.spawner.BossTrialRunManager;
import cobblemon.creatified.spawner.TrialBattleHelper;
import cobblemon.creatified.spawner.TrialMusicController;
import cobblemon.creatified.spawner.tower.TowerBattleHelper;
import cobblemon.creatified.spawner.tower.TowerRunManager;
import cobblemon.creatified.util.CombatPropertyHelper;
import cobblemon.creatified.util.TrialLevelCapHolder;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Nearly every method returns early unless level is a ServerLevel, and the client copy only
 * receives the fields written by getUpdateTag.
 */
public class PokemonTrialSpawnerBlockEntity extends BlockEntity {
    /**
     * Number of boss waves buildWavePlans draws; each wave gets a distinct boss entry.
     */
    private static final int REQUIRED_WAVES = 3;
    /**
     * Fifteen minutes in seconds (900). buildWavePlans uses it as the floor for a run's cooldown,
     * because per-wave values can only raise it.
     */
    private static final int DEFAULT_COOLDOWN_SECONDS = 15 * 60;
    private static final ResourceLocation MASTER_BALL_ID = ResourceLocation.parse("cobblemon:master_ball");
    private static final ResourceKey<LootTable> REWARD_LOOT_TABLE = ResourceKey.create(
            Registries.LOOT_TABLE,
            CobblemonCreatified.resource("trial/boss_reward")
    );

    /**
     * NBT keys for the persisted state. The stored strings are what saved data contains, so they
     * must stay fixed even where they differ from the field names.
     */
    private static final String TAG_CONVERTED = "HasMasterBall";
    private static final String TAG_COOLDOWN = "CooldownEnds";
    private static final String TAG_OWNER = "Owner";
    private static final String TAG_ACTIVE_BOSS = "ActiveBoss";
    private static final String TAG_RUN = "ActiveRun";
    private static final String TAG_WAVE = "WaveIndex";
    private static final String TAG_SPAWN_FACING = "SpawnFacing";
    /**
     * Used whenever a saved or synced facing is missing or not horizontal.
     */
    private static final Direction DEFAULT_SPAWN_FACING = Direction.SOUTH;
    private static final String TAG_SPAWN_DIR_X = "SpawnDirX";
    private static final String TAG_SPAWN_DIR_Y = "SpawnDirY";
    private static final String TAG_SPAWN_DIR_Z = "SpawnDirZ";
    /**
     * Delay set when a trainer Pokémon faints before the next wave. At zero, trySpawnPendingWave
     * acts on its first call.
     */
    private static final int WAVE_DELAY_TICKS = 0;
    // Tower mode extra state tags
    private static final String TAG_TOWER_ACTIVE = "TowerActive";
    private static final String TAG_TOWER_PLAYER = "TowerPlayer";
    private static final String TAG_TOWER_STREAK = "TowerStreak";
    private static final String TAG_TOWER_TRAINER_INDEX = "TowerTrainerIndex";
    private static final String TAG_TOWER_ENEMY_LEVEL = "TowerEnemyLevel";
    private static final String TAG_TOWER_POINTS = "TowerPoints";
    private static final String TAG_TOWER_BATTLE = "TowerBattleId";
    private static final String TAG_TOWER_QUEUED = "TowerQueued";
    private static final String TAG_TOWER_CURRENT_LEVEL = "TowerCurrentLevel";
    private static final String TAG_TOWER_BATTLE_TICK = "TowerBattleTick";
    private static final String TAG_TOWER_NPC = "TowerNpcId";
    private static final String TAG_TRIAL_KEY_ITEM = "TrialKeyItem";
    /**
     * Persistent-data keys written onto tower NPC proxies. The position key (the block position
     * packed into a long) ties a proxy to its spawner and the owner key ties it to its player; the
     * cleanup sweeps match on these.
     */
    private static final String TOWER_NPC_POS_KEY = "cobblemoncreatified:tower_npc";
    private static final String TOWER_NPC_OWNER_KEY = "cobblemoncreatified:tower_owner";
    /**
     * Marker and position keys stored on spawned trial trainers; isTrainerForSpawner matches only
     * the position key.
     */
    private static final String TRAINER_MARKER = "cobblemoncreatified:trial_trainer";
    private static final String TRAINER_MARKER_KEY = "cobblemoncreatified:trainer_marker";
    private static final String TRAINER_POS_KEY = "cobblemoncreatified:trainer_pos";
    /**
     * Fallback key item, restored whenever a run starts or ends, or when a saved id cannot be
     * parsed.
     */
    private static final ResourceLocation DEFAULT_TRIAL_KEY_ITEM = CobblemonCreatified.resource("trial_spawner_key");
    private static final boolean DISABLE_BOSS_TRIALS_FOR_TOWER_TESTING = true;

    /**
     * One block toward positive Z (south); trainer placement falls back to it when no other
     * direction is usable.
     */
    private static final Vec3 DEFAULT_TRAINER_OFFSET = new Vec3(0, 0, 1);

    /**
     * Set once by inserting a master ball; tower runs refuse to start or resume without it. Saved
     * and synced to the client.
     */
    private boolean hasMasterBallCore;
    /**
     * Game time at which the cooldown ends; every run teardown writes zero.
     */
    private long cooldownEndsAt;
    /**
     * Owner of the current boss run. Trainer spawning, failure messages and pending waves look the
     * player up by this id.
     */
    private UUID ownerId;
    private UUID activeBossId;
    private UUID activeRunId;
    /**
     * Wave of the boss run in progress; -1 means none, and resetRunState restores it.
     */
    private int currentWaveIndex = -1;
    /**
     * Consecutive checks in which the active boss entity was missing or dead; checkActiveRun fails
     * the run once it exceeds 60.
     */
    private int bossMissingTicks;
    /**
     * Re-entrancy guard. It is set while a boss run is being completed, failed or cancelled, so
     * nested calls made during the teardown return at once; it also blocks tower runs from
     * starting meanwhile.
     */
    private boolean transitioningRun;
    /**
     * Horizontal facing saved with the block; spawnDirection falls back to its unit vector when
     * the stored direction is near zero.
     */
    private Direction spawnFacing = DEFAULT_SPAWN_FACING;
    private Vec3 spawnDirection = Vec3.ZERO;
    private boolean waitingForNextWave;
    /**
     * Ticks left before a pending wave spawns; trySpawnPendingWave decrements it once per call.
     */
    private int pendingWaveDelayTicks;
    /**
     * Direction from the block centre in which the trial trainer is placed, two blocks out.
     */
    private Vec3 pendingTrainerOffset = DEFAULT_TRAINER_OFFSET;
    /**
     * Runtime entity id of the trainer, -1 for none. It is not saved, and loadAdditional resets it
     * together with the trainer UUID.
     */
    private int activeTrainerEntityId = -1;
    private UUID spawnedTrainerId;
    /**
     * Tower run state. All of it is saved except the heal, title, next-battle and pause fields,
     * which start at their defaults after a reload.
     */
    private boolean towerActive;
    private UUID towerPlayerId;
    private int towerStreak;
    /**
     * One-based number of the battle the player is on. It drives the enemy level and the BATTLE #
     * title.
     */
    private int towerTrainerIndex;
    /**
     * Enemy level for the next battle, derived from towerTrainerIndex by computeTowerLevel.
     */
    private int towerEnemyLevel;
    private int towerPoints;
    /**
     * Id of the running tower battle. While it is non-null, towerTick only watches for a timeout
     * and the delayed title.
     */
    private UUID towerBattleId;
    /**
     * True when a battle should start once towerNextBattleTick is reached.
     */
    private boolean towerQueuedBattle;
    private int towerCurrentBattleLevel; // level used for current battle
    private long towerBattleStartTick;   // server tick when current battle started
    private long towerNextBattleTick;    // scheduled tick to start next battle (0 = immediate)
    private boolean towerPendingSecondTitle; // whether to show second title when timer expires
    private long towerNextTitleTick;     // server tick when second title should be shown
    private String towerSecondTitle;     // second title text to show after delay
    private boolean towerPendingHeal;    // whether we should heal party at the next scheduled tick
    private long towerHealTick;          // server tick when pending heal should trigger
    private UUID towerHealPlayerId;      // player id to heal at pending tick
    /**
     * UUID of the hidden NPC proxy used during a tower run. It is tagged and tracked so that
     * duplicates can be swept.
     */
    private UUID towerNpcId;
    /**
     * Set by requestTowerPause or by an armed key. The run pauses at once when no battle is
     * running, otherwise after the next win.
     */
    private boolean towerPauseRequested;
    /**
     * Id of the item accepted as a key besides the default; isPotentialKeyItem always accepts the
     * default as well.
     */
    private ResourceLocation requiredKeyItemId = DEFAULT_TRIAL_KEY_ITEM;
    
    public PokemonTrialSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POKEMON_TRIAL_SPAWNER.get(), pos, state);
    }

    /**
     * Runs once the block entity joins a loaded level. A boss run saved with the block is ended
     * rather than resumed, stray trainers and proxies are removed, the tracked proxy is re-tagged,
     * and an active tower run is registered with TowerRunManager again.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (activeRunId != null) {
            BossTrialRunManager.ifRun(activeRunId, run -> {
                try {
                    stopActiveBattle(run);
                    run.markFailed();
                    BossTrialRunManager.endRun(run.runId());
                } catch (Exception e) {
                    CobblemonCreatified.LOGGER.error("[TrialSpawner] Failed to stop boss run {}", run.runId(), e);
                    // endRun is repeated in the handler so the manager drops the run even when
                    // stopping its battle throws.
                    BossTrialRunManager.endRun(run.runId());
                }
            });
            activeRunId = null;
            activeBossId = null;
        }
        cleanupStrayTrainers(serverLevel);
        cleanupStrayTowerNpcs(serverLevel);
        restoreTowerNpc(serverLevel);
        if (towerActive && towerPlayerId != null) {
            TowerRunManager.start(towerPlayerId, this.worldPosition, serverLevel.dimension());
            // A saved battle id is tracked again; with none, the run queues a fresh battle that
            // towerTick starts on its next pass.
            if (towerBattleId != null) {
                TowerRunManager.trackBattle(towerPlayerId, towerBattleId);
            } else {
                towerQueuedBattle = true;
            }
        }
    }

    public boolean hasMasterBallCore() {
        return this.hasMasterBallCore;
    }

    public boolean isCoolingDown(long gameTime) {
        return false;
    }

    /**
     * Turns the spawner on once. A second insert is refused with a message, and non-master-ball
     * stacks return false silently. The flag is saved and pushed to clients through syncToClient.
     */
    public boolean tryInsertMasterBall(ServerPlayer player, ItemStack stack) {
        if (this.hasMasterBallCore) {
            player.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.core_present"), true);
            return false;
        }

        if (!isMasterBall(stack)) {
            return false;
        }

        this.hasMasterBallCore = true;
        this.setChanged();
        this.syncToClient();
        if (this.level != null) {
            this.level.playSound(null, this.worldPosition.getX() + 0.5, this.worldPosition.getY() + 0.5, this.worldPosition.getZ() + 0.5, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        player.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.core_inserted"), true);
        return true;
    }

    public InteractionResultWrapper tryActivate(ServerPlayer player, @Nullable Direction clickedFace, @Nullable Vec3 hitLocation, float playerYaw) {
        return this.tryActivate(player, clickedFace, hitLocation, playerYaw, null);
    }

    public InteractionResultWrapper tryActivate(ServerPlayer player, @Nullable Direction clickedFace, @Nullable Vec3 hitLocation, float playerYaw, @Nullable ResourceLocation attemptedKeyItem) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultWrapper.failResult();
        }

        if (player == null) {
            return InteractionResultWrapper.failResult();
        }

        // Disabled for tower testing: boss trial activations are ignored
        if (DISABLE_BOSS_TRIALS_FOR_TOWER_TESTING) return InteractionResultWrapper.failResult();

        return InteractionResultWrapper.failResult();
    }

    /**
     * Null or empty stacks are never keys; otherwise the item's registry id is compared.
     */
    public boolean isPotentialKeyItem(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }

        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return isPotentialKeyItem(itemId);
    }

    /**
     * Accepts the default trial key and the currently required key item. With requiredKeyItemId at
     * its default, both checks match the same id.
     */
    private boolean isPotentialKeyItem(@Nullable ResourceLocation itemId) {
        if (itemId == null) {
            return false;
        }

        if (itemId.equals(DEFAULT_TRIAL_KEY_ITEM)) {
            return true;
        }

        return itemId.equals(this.requiredKeyItemId);
    }

    private boolean isKeyItemAllowed(@Nullable ResourceLocation itemId) {
        return isPotentialKeyItem(itemId);
    }

    /**
     * Null resets to the default. Only setChanged is called, so clients pick up the change on the
     * next sync.
     */
    public void setRequiredKeyItem(@Nullable ResourceLocation keyItemId) {
        if (keyItemId == null) {
            this.requiredKeyItemId = DEFAULT_TRIAL_KEY_ITEM;
        } else {
            this.requiredKeyItemId = keyItemId;
        }
        this.setChanged();
    }

    /**
     * Checks run in order: server side, master ball core, key uses, no boss run owned by the
     * player, this block idle, cooldown, then party validity. Each failure messages the player and
     * returns a fail result without changing state. On success every tower field is reset, the
     * first battle is queued and the run is registered with TowerRunManager.
     */
    public InteractionResultWrapper tryStartTowerRun(ServerPlayer player, ItemStack stack) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultWrapper.failResult();
        }
        if (player == null) {
            return InteractionResultWrapper.failResult();
        }
        if (!hasMasterBallCore) {
            player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.core_required"), true);
            return InteractionResultWrapper.failResult();
        }
        if (stack != null && stack.is(ModItems.TOWER_KEY.get())) {
            // Only a tower key is checked for remaining uses; this method does not consume them.
            int usesLeft = TowerKeyItem.getUses(stack);
            if (usesLeft <= 0) {
                player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.key_empty"), true);
                return InteractionResultWrapper.failResult();
            }
        }
        if (BossTrialRunManager.getByOwner(player.getUUID()).isPresent()) {
            player.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.player_busy"), true);
            return InteractionResultWrapper.failResult();
        }
        if (this.towerActive || this.transitioningRun || this.activeRunId != null) {
            player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.busy"), true);
            return InteractionResultWrapper.failResult();
        }

        long time = serverLevel.getGameTime();
        if (this.isCoolingDown(time)) {
            long remaining = this.cooldownEndsAt - time;
            // Converts ticks to whole seconds, rounded up and at least 1: 21 ticks gives (21 + 19)
            // / 20 = 2, and 20 ticks gives 1.
            long seconds = Math.max(1, (remaining + 19) / 20);
            player.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.cooldown", seconds), true);
            return InteractionResultWrapper.failResult();
        }

        PokemonStoreManager storage = Cobblemon.INSTANCE.getStorage();
        // storage is checked for null before use; a missing party aborts with a literal message.
        PlayerPartyStore partyStore = storage != null ? storage.getParty(player) : null;
        if (partyStore == null) {
            player.displayClientMessage(Component.literal("Your party could not be resolved."), true);
            return InteractionResultWrapper.failResult();
        }

        // Any error component from the validator is shown as is and blocks the start.
        Optional<Component> error = TowerBattleHelper.validateTowerParty(partyStore.toGappyList());
        if (error.isPresent()) {
            player.displayClientMessage(error.get(), true);
            return InteractionResultWrapper.failResult();
        }

        setRequiredKeyItem(DEFAULT_TRIAL_KEY_ITEM);
        this.towerActive = true;
        this.towerPlayerId = player.getUUID();
        this.towerStreak = 0;
        // Battle numbering starts at 1, so computeTowerLevel yields START_LEVEL for the first
        // fight.
        this.towerTrainerIndex = 1;
        this.towerEnemyLevel = computeTowerLevel(this.towerTrainerIndex);
        this.towerCurrentBattleLevel = 0;
        this.towerPoints = 0;
        this.towerBattleId = null;
        // The battle is queued with towerNextBattleTick at zero, so the first battle starts on the
        // next towerTick.
        this.towerQueuedBattle = true;
        this.towerBattleStartTick = 0L;
        this.towerNextBattleTick = 0L;
        this.towerPendingHeal = false;
        this.towerHealTick = 0L;
        this.towerHealPlayerId = null;
        this.towerPendingSecondTitle = false;
        this.towerNextTitleTick = 0L;
        this.towerSecondTitle = null;
        // A key with its pause armed makes the run pause after its first win.
        this.towerPauseRequested = stack != null && TowerKeyItem.isPauseArmed(stack);
        TowerRunManager.start(player.getUUID(), this.worldPosition, serverLevel.dimension());
        this.setChanged();
        this.syncToClient();
        return InteractionResultWrapper.successResult();
    }

    /**
     * Clears the pause request in every case, and returns true only when the caller owns the
     * active tower run.
     */
    public boolean cancelTowerPause(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        if (this.towerActive && this.towerPlayerId != null && this.towerPlayerId.equals(player.getUUID())) {
            this.towerPauseRequested = false;
            return true;
        }
        this.towerPauseRequested = false;
        return false;
    }

    /**
     * Restarts a paused run from the progress stored on a tower key. The progress must name this
     * player. Streak and points are clamped to at least 0 and the next battle to at least 1, and
     * the enemy level is recomputed from config rather than read from the key.
     */
    public InteractionResultWrapper tryResumeTowerRun(ServerPlayer player, ItemStack stack) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultWrapper.failResult();
        }
        if (player == null || stack == null || stack.isEmpty()) {
            return InteractionResultWrapper.failResult();
        }
        Optional<TowerKeyItem.StoredProgress> storedOpt = TowerKeyItem.readProgress(stack);
        if (storedOpt.isEmpty()) {
            return InteractionResultWrapper.failResult();
        }
        TowerKeyItem.StoredProgress stored = storedOpt.get();
        if (!stored.playerId().equals(player.getUUID())) {
            player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.key_mismatch"), true);
            return InteractionResultWrapper.failResult();
        }
        if (!hasMasterBallCore) {
            player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.core_required"), true);
            return InteractionResultWrapper.failResult();
        }
        if (this.towerActive || this.transitioningRun || this.activeRunId != null) {
            player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.busy"), true);
            return InteractionResultWrapper.failResult();
        }

        PokemonStoreManager storage = Cobblemon.INSTANCE.getStorage();
        PlayerPartyStore partyStore = storage != null ? storage.getParty(player) : null;
        if (partyStore == null) {
            player.displayClientMessage(Component.literal("Your party could not be resolved."), true);
            return InteractionResultWrapper.failResult();
        }
        Optional<Component> error = TowerBattleHelper.validateTowerParty(partyStore.toGappyList());
        if (error.isPresent()) {
            player.displayClientMessage(error.get(), true);
            return InteractionResultWrapper.failResult();
        }

        setRequiredKeyItem(DEFAULT_TRIAL_KEY_ITEM);
        this.towerActive = true;
        this.towerPlayerId = player.getUUID();
        this.towerStreak = Math.max(0, stored.streak());
        this.towerTrainerIndex = Math.max(1, stored.nextBattle());
        this.towerEnemyLevel = computeTowerLevel(this.towerTrainerIndex);
        this.towerCurrentBattleLevel = 0;
        this.towerPoints = Math.max(0, stored.points());
        this.towerBattleId = null;
        this.towerQueuedBattle = true;
        this.towerBattleStartTick = 0L;
        this.towerNextBattleTick = 0L;
        this.towerPendingHeal = false;
        this.towerHealTick = 0L;
        this.towerHealPlayerId = null;
        this.towerPendingSecondTitle = false;
        this.towerNextTitleTick = 0L;
        this.towerSecondTitle = null;
        // Read before the key is changed below, since setPauseArmed then resets it.
        this.towerPauseRequested = TowerKeyItem.isPauseArmed(stack);

        // Progress is wiped from the key as soon as it is loaded, so one saved state can start
        // only one resumed run.
        TowerKeyItem.clearProgress(stack);
        TowerKeyItem.setPauseArmed(stack, false);
        TowerRunManager.start(player.getUUID(), this.worldPosition, serverLevel.dimension());
        this.setChanged();
        this.syncToClient();
        player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.resumed", this.towerTrainerIndex), true);
        return InteractionResultWrapper.successResult();
    }

    /**
     * Only the run's own player can pause. Outside a battle the run pauses now. During a battle
     * the flag waits for onTowerBattleFinished, which pauses after a win and drops the request on
     * a loss.
     */
    public boolean requestTowerPause(ServerLevel level, ServerPlayer player) {
        if (!this.towerActive || player == null) {
            return false;
        }
        if (this.towerPlayerId == null || !this.towerPlayerId.equals(player.getUUID())) {
            return false;
        }
        this.towerPauseRequested = true;
        if (this.towerBattleId == null) {
            pauseTowerRun(level, player);
        }
        return true;
    }

    /**
     * Static ticker entry point. The pending heal is handled here, apart from towerTick, because
     * pausing clears towerActive while the heal stays scheduled. It fires on the first tick at or
     * after towerHealTick and is cleared even if the player is offline.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, PokemonTrialSpawnerBlockEntity entity) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (entity.towerPendingHeal && serverLevel.getGameTime() >= entity.towerHealTick) {
            CobblemonCreatified.LOGGER.debug("[TowerHeal] Triggering pending heal at tick {}", serverLevel.getGameTime());
            entity.performTowerHeal(serverLevel);
            entity.towerPendingHeal = false;
            entity.towerHealTick = 0L;
        }
        entity.serverTick(serverLevel);
    }

    /**
     * On each tick this drives an active tower run and ends any boss run bound to this block.
     * While no tower run is active, it also removes trainers, stops the music and resets trainer
     * tracking.
     */
    private void serverTick(ServerLevel level) {
        if (this.towerActive) {
            this.towerTick(level);
        }
        if (this.activeRunId != null) {
            // The boss run is stopped, marked failed and ended; if stopping throws, it is still
            // ended so the manager drops it.
            BossTrialRunManager.ifRun(this.activeRunId, run -> {
                try {
                    stopActiveBattle(run);
                    run.markFailed();
                    BossTrialRunManager.endRun(run.runId());
                } catch (Exception e) {
                    CobblemonCreatified.LOGGER.error("[TrialSpawner] Failed to stop boss run {}", run.runId(), e);
                    BossTrialRunManager.endRun(run.runId());
                }
            });
            this.activeRunId = null;
            this.activeBossId = null;
            this.waitingForNextWave = false;
            this.pendingWaveDelayTicks = 0;
        }

        if (!this.towerActive) {
            cleanupStrayTrainers(level);
            removeFakeTrainer(level);
            stopTrialMusic(level);
            this.activeTrainerEntityId = -1;
            this.pendingTrainerOffset = DEFAULT_TRAINER_OFFSET;
        }
    }

    /**
     * Checks run in a fixed order: the player is present and in this level, the player is within
     * the leave radius, then either the running battle (timeout and delayed second title) or the
     * queued next battle is handled. Each way of ending the run here goes through
     * finalizeTowerRun, which pays out the points.
     */
    private void towerTick(ServerLevel level) {
        if (!this.towerActive) {
            return;
        }

        ServerPlayer player = this.resolveTowerPlayer(level);
        if (player == null) {
            this.finalizeTowerRun(level, null, TowerEndReason.PLAYER_LEFT);
            return;
        }

        if (player.isSpectator() || player.level() != level) {
            this.finalizeTowerRun(level, player, TowerEndReason.PLAYER_LEFT);
            return;
        }

        double distanceSq = player.distanceToSqr(Vec3.atCenterOf(this.worldPosition));
        // Squared distances are compared, and a radius below 1 is raised to 1. With a radius of
        // 32, moving past 1024 squared blocks ends the run.
        int maxDistance = Math.max(1, ModConfig.LEAVE_RADIUS_BLOCKS);
        if (distanceSq > maxDistance * maxDistance) {
            // Both the tracked battle and any battle the player is in are stopped before the run
            // is finalized.
            this.stopTowerBattle(level);
            this.stopPlayerBattle(player);
            player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.reason.distance"), true);
            this.finalizeTowerRun(level, player, TowerEndReason.LEFT_AREA);
            return;
        }

        if (this.towerBattleId != null) {
            // A start tick of zero means no start was recorded, so no timeout is measured. The
            // limit is BATTLE_TIMEOUT_SEC × 20 ticks; at 300 seconds, a battle older than 6000
            // ticks ends the run.
            if (this.towerBattleStartTick > 0) {
                long elapsed = level.getGameTime() - this.towerBattleStartTick;
                if (elapsed > ModConfig.BATTLE_TIMEOUT_SEC * 20L) {
                    player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.timeout"), true);
                    this.finalizeTowerRun(level, player, TowerEndReason.TIMEOUT);
                }
            }
            // Shows the points title scheduled at battle start once its tick arrives. This check
            // runs only while a battle is tracked.
            if (this.towerPendingSecondTitle && level.getGameTime() >= this.towerNextTitleTick && this.towerSecondTitle != null) {
                try {
                    player.connection.send(new ClientboundSetTitlesAnimationPacket(5, 30, 5));
                    player.connection.send(new ClientboundSetTitleTextPacket(Component.literal(this.towerSecondTitle)));
                } catch (Exception ignored) {}
                this.towerPendingSecondTitle = false;
                this.towerSecondTitle = null;
                this.towerNextTitleTick = 0L;
            }
            return;
        }

        if (this.towerQueuedBattle) {
            // Zero means start immediately; otherwise the run waits for the scheduled tick. Both
            // the flag and the schedule are cleared before the battle is started.
            if (this.towerNextBattleTick == 0L || level.getGameTime() >= this.towerNextBattleTick) {
                this.towerQueuedBattle = false;
                this.towerNextBattleTick = 0L;
                this.startNextTowerBattle(level, player);
            }
        }
    }

    /**
     * Copies the enemy level into towerCurrentBattleLevel, which scores the win later even after
     * towerEnemyLevel has moved on. A failed start ends the run. A started battle has its id and
     * start tick recorded and is reported to the manager, then the prize is announced and the
     * battle title shown.
     */
    private void startNextTowerBattle(ServerLevel level, ServerPlayer player) {
        this.towerCurrentBattleLevel = this.towerEnemyLevel;
        Optional<PokemonBattle> battle = TowerBattleHelper.start(level, this, player, this.towerCurrentBattleLevel, this.towerTrainerIndex);
        if (battle.isEmpty()) {
            finalizeTowerRun(level, player, TowerEndReason.FAILED_TO_START);
            return;
        }

        this.towerBattleId = battle.get().getBattleId();
        this.towerBattleStartTick = level.getGameTime();
        TowerRunManager.trackBattle(player.getUUID(), this.towerBattleId);
        this.setChanged();

        Component prize = this.currentTowerPrize();
        player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.status", Math.max(1, this.towerTrainerIndex), prize), false);

        try {
            String title1 = "BATTLE #" + Math.max(1, this.towerTrainerIndex);
            String title2 = "CURRENT POINTS: " + Math.max(0, this.towerPoints);
            int fadeIn = 10;
            int stay = 40;
            int fadeOut = 10;
            player.connection.send(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
            player.connection.send(new ClientboundSetTitleTextPacket(Component.literal(title1)));
            this.towerPendingSecondTitle = true;
            // The second title is due when the first finishes, 10 + 40 + 10 = 60 ticks from now;
            // towerTick sends it.
            this.towerNextTitleTick = level.getGameTime() + fadeIn + stay + fadeOut;
            this.towerSecondTitle = title2;
        } catch (Exception ignored) {}
        // Stopping before playing lets a new random track replace whatever was playing.
        stopTrialMusic(level);
        playTrialMusic(level);
    }

    /**
     * Order matters here. Progress must be written to the key before resetRunState zeroes the
     * battle number, streak and points, and the proxy is discarded while towerNpcId still names
     * it. resetRunState also clears towerActive, so towerTick stops driving the run.
     */
    private void pauseTowerRun(ServerLevel level, ServerPlayer player) {
        this.towerPauseRequested = false;
        this.towerBattleId = null;
        this.towerBattleStartTick = 0L;
        clearActiveTowerNpc(level, true);
        stopTrialMusic(level);
        unlockPlayerParty(player);
        storeTowerProgress(player);
        resetRunState();
        setChanged();
        syncToClient();
        player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.paused"), true);
    }

    /**
     * Writes the battle number (at least 1), streak and points onto a tower key and disarms its
     * pause, so a resume from it does not request a pause.
     */
    private void storeTowerProgress(ServerPlayer player) {
        if (player == null) {
            return;
        }
        ItemStack stack = findOrCreateTowerKey(player);
        TowerKeyItem.writeProgress(stack, player.getUUID(), Math.max(1, this.towerTrainerIndex), Math.max(0, this.towerStreak), Math.max(0, this.towerPoints));
        TowerKeyItem.setPauseArmed(stack, false);
    }

    /**
     * Searches the main inventory, then the offhand, for a tower key and returns that stack
     * itself, so writes land on it; if there is none, a new key is made.
     */
    private ItemStack findOrCreateTowerKey(ServerPlayer player) {
        for (var stack : player.getInventory().items) {
            if (!stack.isEmpty() && stack.is(ModItems.TOWER_KEY.get())) {
                return stack;
            }
        }
        for (var stack : player.getInventory().offhand) {
            if (!stack.isEmpty() && stack.is(ModItems.TOWER_KEY.get())) {
                return stack;
            }
        }
        ItemStack newKey = new ItemStack(ModItems.TOWER_KEY.get());
        // The key is put into a free slot as this very stack, so the progress written to it
        // afterwards stays on the key the player holds.
        int freeSlot = player.getInventory().getFreeSlot();
        if (freeSlot >= 0) {
            player.getInventory().setItem(freeSlot, newKey);
        } else {
            player.drop(newKey, false);
        }
        return newKey;
    }

    /**
     * Null when no run player is set or that player is offline.
     */
    private ServerPlayer resolveTowerPlayer(ServerLevel level) {
        return this.towerPlayerId != null
                ? level.getServer().getPlayerList().getPlayer(this.towerPlayerId)
                : null;
    }

    /**
     * Callback for the actual battle start. When the ids match, the start tick is reset here so
     * the timeout counts from the real start. It also sends the battle state packet, shows the
     * titles, restarts the music and grounds the opposing Pokémon.
     */
    public void onTowerBattleStarted(ServerLevel level, PokemonBattle battle) {
        if (!this.towerActive || battle == null) {
            return;
        }
        if (this.towerBattleId != null && this.towerBattleId.equals(battle.getBattleId())) {
            this.towerBattleStartTick = level.getGameTime();
        }
        ServerPlayer player = this.resolveTowerPlayer(level);
        if (player != null) {
            TowerBattleStatePacket.send(player, true);
            String title1 = "BATTLE #" + Math.max(1, this.towerTrainerIndex);
            String title2 = "CURRENT POINTS: " + Math.max(0, this.towerPoints);
            int fadeIn = 10;
            int stay = 40;
            int fadeOut = 10;
            player.connection.send(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
            player.connection.send(new ClientboundSetTitleTextPacket(Component.literal(title1)));
            this.towerPendingSecondTitle = true;
            this.towerNextTitleTick = level.getGameTime() + fadeIn + stay + fadeOut;
            this.towerSecondTitle = title2;
        }
        stopTrialMusic(level);
        playTrialMusic(level);
        groundTowerOpponents(level, battle);
    }

    /**
     * Ignores battles other than the tracked one. A loss ends the run with its points paid out. A
     * win scores the fight and advances the streak and battle number, then either pauses or
     * schedules a heal after 20 ticks and the next battle after 40, so the heal lands first.
     */
    public void onTowerBattleFinished(ServerLevel level, PokemonBattle battle, boolean playerWon) {
        if (!this.towerActive || battle == null) {
            return;
        }

        if (this.towerBattleId == null || !this.towerBattleId.equals(battle.getBattleId())) {
            return;
        }

        stopTrialMusic(level);

        this.towerBattleId = null;
        this.towerBattleStartTick = 0L;
        resetTowerPlayerState(level, battle);

        ServerPlayer player = this.resolveTowerPlayer(level);
        if (!playerWon) {
            this.towerPauseRequested = false;
            this.finalizeTowerRun(level, player, TowerEndReason.PLAYER_DEFEAT);
            return;
        }
        TowerBattleStatePacket.send(player, false);

        // Scored with the level the battle was fought at and the streak before this win, so a
        // first win has streak 0 and no streak bonus.
        int pointsEarned = calcPointsForWin(this.towerCurrentBattleLevel, this.towerStreak);
        this.towerPoints += pointsEarned;
        this.towerStreak++;
        this.towerTrainerIndex++;
        this.towerEnemyLevel = computeTowerLevel(this.towerTrainerIndex);

        boolean pauseAfterWin = this.towerPauseRequested;
        this.towerPauseRequested = false;
        long healDelay = 20L;
        if (pauseAfterWin) {
            pauseTowerRun(level, player);
            this.towerPendingHeal = true;
            this.towerHealTick = level.getGameTime() + healDelay;
            // The heal player id is kept because pauseTowerRun has cleared towerPlayerId, and
            // performTowerHeal falls back to this id.
            this.towerHealPlayerId = player.getUUID();
            CobblemonCreatified.LOGGER.debug("[TowerHeal] Scheduled paused heal at tick {}", this.towerHealTick);
            return;
        }

        this.towerPendingHeal = true;
        this.towerHealTick = level.getGameTime() + healDelay;
        this.towerHealPlayerId = player.getUUID();
        long nextBattleDelay = 40L;
        this.towerNextBattleTick = level.getGameTime() + nextBattleDelay;
        CobblemonCreatified.LOGGER.debug("[TowerHeal] Scheduled win heal at tick {}", this.towerHealTick);
        this.towerQueuedBattle = true;
        this.setChanged();
        syncToClient();

        // The finished battle is closed in the registry after the run state has been updated and
        // synced.
        BattleRegistry.closeBattle(battle);
    }

    /**
     * Enemy level rises by LEVEL_STEP every TRAINERS_PER_STEP battles, capped at MAX_LEVEL. With 3
     * trainers per step, battle 7 gives (7 - 1) / 3 = 2 steps, so START_LEVEL + 2 × LEVEL_STEP. An
     * index below 1 counts as 1, and so does a step size below 1.
     */
    private int computeTowerLevel(int trainerIndex) {
        int clampedIndex = Math.max(1, trainerIndex);
        int steps = Math.max(0, (clampedIndex - 1) / Math.max(1, ModConfig.TRAINERS_PER_STEP));
        int computed = ModConfig.START_LEVEL + ModConfig.LEVEL_STEP * steps;
        return Math.min(ModConfig.MAX_LEVEL, computed);
    }

    /**
     * Points = BASE_POINTS × level factor × streak factor, rounded and capped at 1000. The level
     * factor is (level / 100) raised to LEVEL_EXP, but never below 1, so levels up to 100 add
     * nothing. The streak counts only in whole tiers of 5: streak 7 gives 1 tier, so a bonus
     * streak of 5 and a factor of 1 + 5 × STREAK_BONUS.
     */
    private int calcPointsForWin(int battleLevel, int streak) {
        double lvlFactor = Math.pow(Math.max(1.0, battleLevel / 100.0), ModConfig.LEVEL_EXP);
        int streakSafe = Math.max(0, streak);
        // Use only multiples of 5 for streak bonus; combo tiers: 0,5,10,15,...
        int comboSteps = streakSafe / 5;
        int streakForBonus = comboSteps * 5;
        double streakFactor = 1.0 + (streakForBonus * ModConfig.STREAK_BONUS);
        double raw = ModConfig.BASE_POINTS * lvlFactor * streakFactor;
        return (int) Math.min(1000, Math.round(raw));
    }

    /**
     * Converts the current points into prize boxes and describes them for the status message.
     */
    private Component currentTowerPrize() {
        int points = Math.max(0, this.towerPoints);
        PrizeBoxPayout.Result result = PrizeBoxPayout.convert(points);
        return PrizeBoxPayout.describe(result, points);
    }

    /**
     * Recalls every active Pokémon of the actor that contains the tower player, skipping missing
     * or removed entities, then unlocks the party.
     */
    private void resetTowerPlayerState(ServerLevel level, PokemonBattle battle) {
        if (battle == null || this.towerPlayerId == null) {
            return;
        }
        for (BattleActor actor : battle.getActors()) {
            if (actor instanceof PlayerBattleActor playerActor) {
                if (playerActor.getPlayerUUIDs().contains(this.towerPlayerId)) {
                    for (ActiveBattlePokemon active : actor.getActivePokemon()) {
                        if (active == null) {
                            continue;
                        }
                        BattlePokemon bp = active.getBattlePokemon();
                        if (bp == null) {
                            continue;
                        }
                        PokemonEntity entity = bp.getEntity();
                        if (entity != null && !entity.isRemoved()) {
                            entity.recallWithAnimation();
                        }
                    }
                }
            }
        }
        ServerPlayer player = this.resolveTowerPlayer(level);
        this.unlockPlayerParty(player);
    }

    /**
     * For every actor other than the tower player, each active Pokémon entity is moved to the
     * higher of the heightmap top and its own block Y, plus 0.05, with gravity on and motion
     * zeroed. One at y 70.4 over ground height 64 lands at 70.05; one below a surface of height 80
     * is lifted to 80.05. Any failure is logged and otherwise ignored.
     */
    private void groundTowerOpponents(ServerLevel level, PokemonBattle battle) {
        if (level == null || battle == null) {
            return;
        }
        UUID playerId = this.towerPlayerId;
        try {
            for (BattleActor actor : battle.getActors()) {
                if (playerId != null && actor instanceof PlayerBattleActor playerActor && playerActor.getPlayerUUIDs().contains(playerId)) {
                    continue;
                }
                for (ActiveBattlePokemon active : actor.getActivePokemon()) {
                    if (active == null) {
                        continue;
                    }
                    BattlePokemon bp = active.getBattlePokemon();
                    if (bp == null) {
                        continue;
                    }
                    Entity entity = bp.getEntity();
                    if (entity == null) {
                        continue;
                    }
                    int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(entity.getX()), Mth.floor(entity.getZ()));
                    double targetY = Math.max(groundY, entity.getBlockY()) + 0.05;
                    entity.setNoGravity(false);
                    entity.teleportTo(entity.getX(), targetY, entity.getZ());
                    entity.setOnGround(true);
                    entity.setDeltaMovement(Vec3.ZERO);
                }
            }
        } catch (Exception exception) {
            CobblemonCreatified.LOGGER.warn("[TowerSpawner] Failed to adjust tower battle Pokemon positions", exception);
        }
    }

    /**
     * Heals the run player or, after a pause has cleared that id, the remembered heal player;
     * nothing happens for an offline player. The remembered id is cleared only after a heal is
     * done.
     */
    private void performTowerHeal(ServerLevel level) {
        UUID targetId = this.towerPlayerId != null ? this.towerPlayerId : this.towerHealPlayerId;
        if (targetId == null) {
            return;
        }
        ServerPlayer participant = level.getServer().getPlayerList().getPlayer(targetId);
        if (participant == null) {
            return;
        }
        this.performTowerHeal(level, participant);
        this.towerHealPlayerId = null;
    }

    /**
     * Same heal, looked up by an explicit player id; does nothing for null or for an offline
     * player.
     */
    private void performTowerHeal(ServerLevel level, UUID playerId) {
        if (playerId == null) {
            return;
        }
        ServerPlayer participant = level.getServer().getPlayerList().getPlayer(playerId);
        if (participant == null) {
            return;
        }
        this.performTowerHeal(level, participant);
    }

    /**
     * Heals the whole party, logs PP before and after for debugging, and plays the healing sound
     * at the block.
     */
    private void performTowerHeal(ServerLevel level, ServerPlayer participant) {
        CobblemonCreatified.LOGGER.debug("[TowerHeal] Performing post-battle heal for {}", participant.getGameProfile().getName());
        PlayerPartyStore party = PlayerExtensionsKt.party(participant);
        logPartyPp("[TowerHeal][pre]", participant, party);
        party.heal();
        logPartyPp("[TowerHeal][post]", participant, party);
        playHealingMachineSound(level);
    }

    /**
     * The slot counter also counts empty entries, so logged slot numbers match party positions.
     * Errors while logging are swallowed at debug level.
     */
    private void logPartyPp(String prefix, ServerPlayer player, PlayerPartyStore party) {
        try {
            int slot = 0;
            for (Pokemon mon : party) {
                if (mon == null) {
                    slot++;
                    continue;
                }
                int moveIdx = 0;
                for (Move move : mon.getMoveSet().getMoves()) {
                    CobblemonCreatified.LOGGER.debug("{} {} slot {} move {} ({}): {}/{}", prefix, player.getGameProfile().getName(), slot, moveIdx, move.getTemplate().getName(), move.getCurrentPp(), move.getMaxPp());
                    moveIdx++;
                }
                slot++;
            }
        } catch (Exception e) {
            CobblemonCreatified.LOGGER.debug("{} Failed to log PP: {}", prefix, e.getMessage());
        }
    }

    /**
     * Plays the healing machine sound from the registry when it exists. When it is absent or the
     * lookup throws, the beacon activation sound plays instead.
     */
    private void playHealingMachineSound(ServerLevel level) {
        try {
            ResourceLocation id = ResourceLocation.parse("cobblemon:block.healing_machine.active");
            SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(id);
            if (sound != null) {
                level.playSound(null, this.worldPosition, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
                return;
            }
        } catch (Exception ignored) {
        }
        level.playSound(null, this.worldPosition.getX() + 0.5, this.worldPosition.getY() + 0.5, this.worldPosition.getZ() + 0.5, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /**
     * Sets health to max, clears the status, sets both timers to -1 and refills each move's PP. It
     * then heals and updates the move set, and sets a live entity's health to its max.
     */
    private static void fullyRestorePokemon(Pokemon pokemon) {
        pokemon.heal();
        pokemon.setCurrentHealth(pokemon.getMaxHealth());
        pokemon.setStatus(null);
        pokemon.setFaintedTimer(-1);
        pokemon.setHealTimer(-1);
        // Explicitly refill all move PP
        for (Move move : pokemon.getMoveSet().getMoves()) {
            if (move != null) {
                move.setCurrentPp(move.getMaxPp());
                CobblemonCreatified.LOGGER.debug("[TowerHeal] Move {} restored to {}/{} for {}", move.getTemplate().getName(), move.getCurrentPp(), move.getMaxPp(), pokemon.getSpecies().getName());
            }
        }
        pokemon.getMoveSet().heal();
        pokemon.getMoveSet().update();
        PokemonEntity entity = pokemon.getEntity();
        if (entity != null) {
            entity.setHealth(entity.getMaxHealth());
        }
    }

    /**
     * Records the proxy NPC and tags it with this block's position and, if known, the run player,
     * so the sweeps can find it later. The owner tag is removed when there is no player, so a
     * per-player cleanup skips it.
     */
    public void setActiveTowerNpc(NPCEntity npc) {
        if (npc == null) {
            return;
        }
        this.towerNpcId = npc.getUUID();
        CompoundTag data = npc.getPersistentData();
        data.putLong(TOWER_NPC_POS_KEY, this.worldPosition.asLong());
        if (this.towerPlayerId != null) {
            data.putUUID(TOWER_NPC_OWNER_KEY, this.towerPlayerId);
        } else {
            data.remove(TOWER_NPC_OWNER_KEY);
        }
        applyTowerNpcFlags(npc);
        this.setChanged();
    }

    /**
     * When removeEntity is set, discards the tracked proxy, then sweeps a box reaching 8 blocks
     * out horizontally and 5 up and down for other proxies of this spawner. With removeEntity
     * false, it only forgets the id.
     */
    public void clearActiveTowerNpc(ServerLevel level, boolean removeEntity) {
        UUID current = this.towerNpcId;
        if (current != null) {
            Entity entity = level.getEntity(current);
            if (removeEntity && entity instanceof NPCEntity npc && !npc.isRemoved()) {
                npc.remove(Entity.RemovalReason.DISCARDED);
            }
        }
        if (removeEntity) {
            AABB bounds = new AABB(this.worldPosition).inflate(8.0, 5.0, 8.0);
            List<NPCEntity> duplicates = level.getEntitiesOfClass(NPCEntity.class, bounds, this::isTowerNpcForSpawner);
            for (NPCEntity duplicate : duplicates) {
                if (current == null || !current.equals(duplicate.getUUID())) {
                    duplicate.remove(Entity.RemovalReason.DISCARDED);
                }
            }
        }
        this.towerNpcId = null;
        this.setChanged();
    }

    /**
     * After a load, a proxy that is still present is re-tagged and re-flagged. When it is gone,
     * the id is dropped and strays around the block are swept.
     */
    private void restoreTowerNpc(ServerLevel level) {
        if (this.towerNpcId == null) {
            return;
        }
        Entity entity = level.getEntity(this.towerNpcId);
        if (entity instanceof NPCEntity npc && !npc.isRemoved()) {
            CompoundTag data = npc.getPersistentData();
            data.putLong(TOWER_NPC_POS_KEY, this.worldPosition.asLong());
            if (this.towerPlayerId != null) {
                data.putUUID(TOWER_NPC_OWNER_KEY, this.towerPlayerId);
            }
            applyTowerNpcFlags(npc);
        } else {
            this.towerNpcId = null;
            this.setChanged();
            cleanupStrayTowerNpcs(level);
        }
    }

    /**
     * Makes the proxy invisible, shrunk to 1% scale, nameless, silent, invulnerable and immobile,
     * without AI or gravity, and keeps it from despawning.
     */
    private void applyTowerNpcFlags(NPCEntity npc) {
        npc.setCustomNameVisible(false);
        npc.setHideNameTag(true);
        npc.setRenderScale(0.01f);
        npc.setInvulnerable(true);
        npc.setMovable(false);
        npc.setLeashable(false);
        npc.setAllowProjectileHits(false);
        npc.setNoAi(true);
        npc.setNoGravity(true);
        npc.setPersistenceRequired();
        npc.setInvisible(true);
        npc.setSilent(true);
    }

    /**
     * Ends a tower run exactly once, because the towerActive guard makes later calls return.
     * Music, battle, manager entry and proxy are torn down first. The points are then paid out: as
     * prize boxes to an online player, otherwise dropped at the block when there are any.
     */
    private void finalizeTowerRun(ServerLevel level, @Nullable ServerPlayer player, TowerEndReason reason) {
        if (!this.towerActive) {
            return;
        }

        stopTrialMusic(level);
        TowerBattleStatePacket.send(player, false);

        this.stopTowerBattle(level);
        TowerRunManager.stop(this.towerPlayerId);

        this.clearActiveTowerNpc(level, true);
        this.unlockPlayerParty(player);

        this.towerActive = false;
        this.towerQueuedBattle = false;

        PrizeBoxPayout.Result payout = PrizeBoxPayout.convert(this.towerPoints);
        if (player != null) {
            PrizeBoxPayout.give(player, payout);
        } else if (this.towerPoints > 0) {
            dropBoxes(level, payout);
        }

        this.towerPoints = 0;
        this.towerStreak = 0;
        // Battle number 0 marks that no run is active; a new or loaded run sets it back to at
        // least 1.
        this.towerTrainerIndex = 0;
        this.towerEnemyLevel = ModConfig.START_LEVEL;
        this.towerCurrentBattleLevel = 0;
        this.towerPlayerId = null;

        this.setChanged();
        this.syncToClient();
    }

    /**
     * Drops boxes from the highest tier down, each as its own single-item stack popped from the
     * block.
     */
    private void dropBoxes(ServerLevel level, PrizeBoxPayout.Result result) {
        if (result == null) {
            return;
        }
        dropBoxStack(level, ModItems.PRIZE_BOX_LEGENDARY_TIER.get(), result.legendary());
        dropBoxStack(level, ModItems.PRIZE_BOX_EPIC_TIER.get(), result.epic());
        dropBoxStack(level, ModItems.PRIZE_BOX_RARE_TIER.get(), result.rare());
        dropBoxStack(level, ModItems.PRIZE_BOX_UNCOMMON_TIER.get(), result.uncommon());
        dropBoxStack(level, ModItems.PRIZE_BOX_COMMON_TIER.get(), result.common());
    }

    private void dropBoxStack(ServerLevel level, Item item, int amount) {
        if (amount <= 0) {
            return;
        }
        for (int i = 0; i < amount; i++) {
            Block.popResource(level, this.worldPosition, new ItemStack(item));
        }
    }

    /**
     * A logout only ends the run when it is the run's own player who logged out.
     */
    public void handleTowerLogout(ServerLevel level, ServerPlayer player) {
        if (!this.towerActive || player == null || this.towerPlayerId == null) {
            return;
        }
        if (this.towerPlayerId.equals(player.getUUID())) {
            this.finalizeTowerRun(level, player, TowerEndReason.PLAYER_LEFT);
        }
    }

    private void unlockPlayerParty(@Nullable ServerPlayer player) {
        if (player == null) {
            return;
        }
        // Currently a no-op.
    }

    /**
     * Unloading ends everything tied to the block: the trainer, the music, the proxy, the boss run
     * (failed as world unloaded) and the tower run, which still pays an online player.
     */
    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        removeFakeTrainer(serverLevel);
        stopTrialMusic(serverLevel);
        clearActiveTowerNpc(serverLevel, true);
        if (this.activeRunId != null) {
            BossTrialRunManager.ifRun(this.activeRunId, run -> failRun(serverLevel, run, TrialFailureReason.WORLD_UNLOADED));
        }
        if (this.towerActive) {
            this.finalizeTowerRun(serverLevel, resolveTowerPlayer(serverLevel), TowerEndReason.WORLD_UNLOADED);
        }
    }

    /**
     * Same teardown as a chunk unload, done before the superclass marks the entity removed.
     */
    @Override
    public void setRemoved() {
        if (level instanceof ServerLevel serverLevel) {
            removeFakeTrainer(serverLevel);
            stopTrialMusic(serverLevel);
            if (this.activeRunId != null) {
                BossTrialRunManager.ifRun(this.activeRunId, run -> failRun(serverLevel, run, TrialFailureReason.WORLD_UNLOADED));
            }
            if (this.towerActive) {
                this.finalizeTowerRun(serverLevel, resolveTowerPlayer(serverLevel), TowerEndReason.WORLD_UNLOADED);
            }
        }
        super.setRemoved();
    }

    /**
     * When a trainer Pokémon faints while the active run has no battle assigned, the next wave is
     * marked pending with WAVE_DELAY_TICKS and the trainer is respawned if needed. A run with a
     * battle assigned is left alone.
     */
    public void onTrainerPokemonFainted(ServerLevel level, BossTrialRun run) {
        if (this.transitioningRun || !run.runId().equals(this.activeRunId)) {
            return;
        }
        if (run.battleId() != null) {
            return;
        }
        this.waitingForNextWave = true;
        this.pendingWaveDelayTicks = WAVE_DELAY_TICKS;
        ensureTrainerPresent(level, run);
    }

    public void onTrainerBattleVictory(ServerLevel level, BossTrialRun run, @Nullable ServerPlayer owner) {
        this.completeRun(level, run, owner);
    }

    public void onPlayerDefeated(ServerLevel level, BossTrialRun run) {
        this.failRun(level, run, TrialFailureReason.PLAYER_DEFEATED);
    }

    public void onPlayerFled(ServerLevel level, BossTrialRun run) {
        this.failRun(level, run, TrialFailureReason.PLAYER_FLED);
    }

    /**
     * Binds the battle to the run, then grounds the side-two Pokémon with the same formula as
     * groundTowerOpponents; failures are logged.
     */
    public void onBattleStarted(ServerLevel level, BossTrialRun run, PokemonBattle battle) {
        if (battle == null) {
            return;
        }
        BossTrialRunManager.assignBattle(run, battle);
        try {
            for (ActiveBattlePokemon active : battle.getSide2().getActivePokemon()) {
                if (active == null) {
                    continue;
                }
                BattlePokemon bp = active.getBattlePokemon();
                if (bp == null) {
                    continue;
                }
                PokemonEntity entity = bp.getEntity();
                if (entity == null) {
                    continue;
                }
                int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(entity.getX()), Mth.floor(entity.getZ()));
                double targetY = Math.max(groundY, entity.getBlockY()) + 0.05;
                entity.setNoGravity(false);
                entity.teleportTo(entity.getX(), targetY, entity.getZ());
                entity.setOnGround(true);
                entity.setDeltaMovement(Vec3.ZERO);
            }
        } catch (Exception exception) {
            CobblemonCreatified.LOGGER.warn("[TrialSpawner] Failed to adjust active battle Pokemon positions", exception);
        }
    }

    /**
     * Stops the run's battle when one is assigned and still registered.
     */
    private void stopActiveBattle(BossTrialRun run) {
        if (run == null) {
            return;
        }
        UUID battleId = run.battleId();
        if (battleId == null) {
            return;
        }
        PokemonBattle battle = BattleRegistry.getBattle(battleId);
        if (battle != null) {
            battle.stop();
        }
    }

    private void stopPlayerBattle(@Nullable ServerPlayer player) {
        if (player == null) {
            return;
        }
        PokemonBattle playerBattle = BattleRegistry.getBattleByParticipatingPlayer(player);
        if (playerBattle != null) {
            playerBattle.stop();
        }
    }

    /**
     * Stops the tracked tower battle if it is registered, and always forgets its id and start
     * tick.
     */
    private void stopTowerBattle(ServerLevel level) {
        if (this.towerBattleId == null) {
            return;
        }

        PokemonBattle battle = BattleRegistry.getBattle(this.towerBattleId);
        if (battle != null) {
            battle.stop();
        }

        this.towerBattleId = null;
        this.towerBattleStartTick = 0L;
    }

    /**
     * Needs an online owner, otherwise the run fails as player left. The trainer is ensured and
     * then resolved; if the trainer or the battle setup fails, the run is torn down through
     * handleBattleSetupFailure. On success the wave counters reset, music plays when the run has
     * wave plans, and the trainer entity is removed.
     */
    private boolean startTrainerBattle(ServerLevel level, BossTrialRun run, ServerPlayer owner) {
        if (owner == null) {
            this.failRun(level, run, TrialFailureReason.PLAYER_LEFT);
            return false;
        }

        this.ensureTrainerPresent(level, run);
        TrialTrainerEntity trainer = resolveTrainer(level);
        if (trainer == null) {
            CobblemonCreatified.LOGGER.warn("[TrialSpawner] Unable to resolve trainer entity for run {}", run.runId());
            handleBattleSetupFailure(level, run);
            return false;
        }

        TrialBattleHelper.Result result = TrialBattleHelper.startTrainerBattle(level, run, owner, trainer);
        if (result.battle().isEmpty()) {
            CobblemonCreatified.LOGGER.debug("[TrialSpawner] Trainer battle setup failed for run {} due to {}", run.runId(), result.failure());
            handleBattleSetupFailure(level, run);
            return false;
        }

        PokemonBattle battle = result.battle().get();
        BossTrialRunManager.assignBattle(run, battle);
        this.waitingForNextWave = false;
        this.pendingWaveDelayTicks = 0;
        this.currentWaveIndex = Math.max(0, run.currentWaveIndex());
        this.activeBossId = null;
        this.bossMissingTicks = 0;
        List<BossTrialRun.WavePlan> waves = run.wavePlans();
        if (!waves.isEmpty()) {
            playTrialMusic(level);
        }
        removeFakeTrainer(level);
        return true;
    }

    /**
     * Uses the same guard and flag as the other teardowns. It ends the run as failed, stops the
     * music, removes the trainer and resets all state, without messaging the player.
     */
    private void handleBattleSetupFailure(ServerLevel level, BossTrialRun run) {
        if (this.transitioningRun || !run.runId().equals(this.activeRunId)) {
            return;
        }
        this.transitioningRun = true;
        try {
            this.stopActiveBattle(run);
            run.markFailed();
            BossTrialRunManager.endRun(run.runId());

            stopTrialMusic(level);
            removeFakeTrainer(level);
            this.resetRunState();
            this.setChanged();
            this.syncToClient();
        } finally {
            this.transitioningRun = false;
        }
    }

    /**
     * Cancels the active run like failRun, but sends no message and also discards the tower proxy.
     * The transitioning flag is cleared in finally even if a step throws.
     */
    public void adminCancelRun(ServerLevel level, BossTrialRun run) {
        if (this.transitioningRun || !run.runId().equals(this.activeRunId)) {
            return;
        }
        this.transitioningRun = true;
        try {
            this.stopActiveBattle(run);
            run.markFailed();
            BossTrialRunManager.endRun(run.runId());

            this.cooldownEndsAt = 0L;
            this.despawnActiveBoss(level);
            stopTrialMusic(level);
            removeFakeTrainer(level);
            this.clearActiveTowerNpc(level, true);
            this.resetRunState();
            this.setChanged();
            this.syncToClient();
        } finally {
            this.transitioningRun = false;
        }
    }

    /**
     * Returns false when the run has no further wave or no plan for it, and trySpawnPendingWave
     * then completes the run. Otherwise it builds the boss from the wave's entry, places it and
     * plays its cry, records it as the active boss and forces the owner into battle.
     */
    private boolean spawnNextWave(ServerLevel level, BossTrialRun run, @Nullable ServerPlayer owner) {
        if (!run.advanceToNextWave()) {
            return false;
        }

        BossTrialRun.WavePlan wavePlan = run.currentWave();
        if (wavePlan == null) {
            return false;
        }

        PokemonProperties template = wavePlan.entry().instantiatePropertiesForWave(run.currentWaveIndex());
        CobblemonCreatified.LOGGER.debug("[TrialSpawner] Run {} wave {} entry {} template ability '{}'", run.runId(), run.currentWaveIndex(), wavePlan.entry().id(), template.getAbility());
        PokemonEntity pokemon = template.createEntity(level);
        CobblemonCreatified.LOGGER.debug("[TrialSpawner] Run {} wave {} entry {} ability after create '{}'", run.runId(), run.currentWaveIndex(), wavePlan.entry().id(), describeAbility(pokemon));
        // The configured ability is enforced before and after the level change. Configured moves
        // are applied only afterwards, because applyBossLevel calls initializeMoveset after
        // changing the level.
        CombatPropertyHelper.enforceConfiguredAbility(template, pokemon.getPokemon(), "run %s wave %s (spawner)".formatted(run.runId(), run.currentWaveIndex()));
        CobblemonCreatified.LOGGER.debug("[TrialSpawner] Run {} wave {} entry {} ability after enforce '{}'", run.runId(), run.currentWaveIndex(), wavePlan.entry().id(), describeAbility(pokemon));
        applyBossLevel(pokemon, wavePlan.entry().trialSettings().minLevelForWave(run.currentWaveIndex()));
        CombatPropertyHelper.enforceConfiguredAbility(template, pokemon.getPokemon(), "run %s wave %s (spawner)".formatted(run.runId(), run.currentWaveIndex()));
        CombatPropertyHelper.enforceConfiguredMoves(template, pokemon.getPokemon(), "run %s wave %s (spawner)".formatted(run.runId(), run.currentWaveIndex()));
        CobblemonCreatified.LOGGER.debug("[TrialSpawner] Run {} wave {} entry {} ability after level application '{}'", run.runId(), run.currentWaveIndex(), wavePlan.entry().id(), describeAbility(pokemon));
        pokemon.setPersistenceRequired();

        // The boss spawns 1.5 blocks out along the spawn direction and faces that direction, after
        // a visual lightning strike.
        Vec3 spawnVec = this.getEffectiveSpawnDirection();
        Vec3 spawn = this.calculateSpawnPosition(level, spawnVec, pokemon);
        this.playEntranceEffects(level, spawn);
        float yaw = this.yawFromDirection(spawnVec);
        pokemon.moveTo(spawn.x, spawn.y, spawn.z, yaw, 0.0F);
        level.addFreshEntity(pokemon);
        pokemon.cry();

        this.activeBossId = pokemon.getUUID();
        this.currentWaveIndex = run.currentWaveIndex();
        this.bossMissingTicks = 0;
        this.setChanged();
        this.syncToClient();
        playTrialMusic(level);

        if (owner != null) {
            pokemon.forceBattle(owner);
        }
        return true;
    }

    /**
     * Returns true when nothing is pending. It returns false while counting down, when the owner
     * is in a battle, or when nothing started. The first wave (index below 0) starts a trainer
     * battle; later waves spawn a boss, and running out of waves completes the run.
     */
    private boolean trySpawnPendingWave(ServerLevel level, BossTrialRun run) {
        if (!this.waitingForNextWave) {
            return true;
        }
        if (this.pendingWaveDelayTicks > 0) {
            this.pendingWaveDelayTicks--;
            return false;
        }

        ServerPlayer owner = this.ownerId != null
            ? level.getServer().getPlayerList().getPlayer(this.ownerId)
            : null;
        if (owner == null) {
            this.failRun(level, run, TrialFailureReason.PLAYER_LEFT);
            return false;
        }
        if (this.isPlayerInBattle(owner)) {
            return false;
        }

        if (run.currentWaveIndex() < 0) {
            if (!run.advanceToNextWave()) {
                return false;
            }
            boolean started = this.startTrainerBattle(level, run, owner);
            this.waitingForNextWave = false;
            this.pendingWaveDelayTicks = 0;
            return started;
        }

        this.waitingForNextWave = false;
        this.pendingWaveDelayTicks = 0;

        // A zeroed direction is rebuilt from the facing before spawning.
        if (this.spawnDirection.lengthSqr() <= 1.0E-4) {
            this.spawnDirection = this.directionFromFacing(this.spawnFacing);
        }

        boolean spawned = this.spawnNextWave(level, run, owner);
        if (!spawned) {
            this.completeRun(level, run, owner);
        }
        return spawned;
    }

    /**
     * Starts the trainer battle immediately for the provided run if possible.
     *
     * @return true if the next wave or trainer battle was started; false if it can't start (e.g., player busy)
     */
    public boolean forceStartBattle(ServerLevel level, BossTrialRun run, ServerPlayer player) {
        if (level == null || run == null || player == null) {
            return false;
        }
        if (this.transitioningRun) {
            return false;
        }
        if (!run.runId().equals(this.activeRunId)) {
            return false; // only the active run on this block can be advanced
        }
        if (this.ownerId != null && !this.ownerId.equals(player.getUUID())) {
            return false; // not the owner of this run
        }
        if (this.isPlayerInBattle(player)) {
            return false; // already in a battle
        }

        // Ensure trainer is present to represent the opponent
        this.ensureTrainerPresent(level, run);
        // Setting the pending flag with zero delay makes trySpawnPendingWave act on this call
        // instead of counting down.
        this.waitingForNextWave = true;
        this.pendingWaveDelayTicks = 0;
        boolean spawned = this.trySpawnPendingWave(level, run);
        if (!spawned) {
            CobblemonCreatified.LOGGER.debug("[TrialSpawner] Trainer start failed to spawn next wave for run {}", run.runId());
        }
        return spawned;
    }

    /**
     * True when the registry has any battle with this player in it.
     */
    private boolean isPlayerInBattle(@Nullable ServerPlayer player) {
        return player != null && BattleRegistry.getBattleByParticipatingPlayer(player) != null;
    }

    /**
     * Marks the run completed and ends it, despawns the boss, stops the music, removes the trainer
     * and awards loot before clearing state. The owner may be null, in which case the loot drops
     * at the block.
     */
    private void completeRun(ServerLevel level, BossTrialRun run, @Nullable ServerPlayer owner) {
        if (this.transitioningRun || !run.runId().equals(this.activeRunId)) {
            return;
        }
        this.transitioningRun = true;
        try {
            run.markCompleted();
            BossTrialRunManager.endRun(run.runId());

            this.cooldownEndsAt = 0L;
            this.despawnActiveBoss(level);
            stopTrialMusic(level);
            removeFakeTrainer(level);
            this.awardLoot(level, owner, run);
            this.resetRunState();
            this.setChanged();
            this.syncToClient();
        } finally {
            this.transitioningRun = false;
        }
    }

    /**
     * Returns at once for nested calls or runs other than the active one. Otherwise it stops the
     * battle, ends the run as failed, clears the boss and proxy, tells an online owner the reason
     * and resets all state. The guard flag is always cleared in finally.
     */
    private void failRun(ServerLevel level, BossTrialRun run, TrialFailureReason reason) {
        if (this.transitioningRun || !run.runId().equals(this.activeRunId)) {
            return;
        }
        this.transitioningRun = true;

        try {
            this.stopActiveBattle(run);
            run.markFailed();
            BossTrialRunManager.endRun(run.runId());

            this.cooldownEndsAt = 0L;
            this.despawnActiveBoss(level);
            this.clearActiveTowerNpc(level, true);
            ServerPlayer owner = this.ownerId != null
                    ? level.getServer().getPlayerList().getPlayer(this.ownerId)
                    : null;

            stopTrialMusic(level);

            if (owner != null) {
                owner.displayClientMessage(Component.translatable(reason.translationKey()), true);
            }

            removeFakeTrainer(level);
            this.resetRunState();
            this.setChanged();
            this.syncToClient();
        } finally {
            this.transitioningRun = false;
        }
    }

    /**
     * Handles a run the manager reports inactive: it clears music, trainer and proxies and resets
     * state without touching the run itself.
     */
    private void cleanupStaleRun(ServerLevel level) {
        stopTrialMusic(level);
        removeFakeTrainer(level);
        this.cleanupStrayTowerNpcs(level);
        this.clearActiveTowerNpc(level, true);
        this.resetRunState();
        this.setChanged();
        this.syncToClient();
    }

    /**
     * Clears boss and tower run state and restores the key item. The heal schedule, core flag,
     * cooldown and facing are left alone, so a heal scheduled just before a pause still fires.
     */
    private void resetRunState() {
        this.activeRunId = null;
        this.activeBossId = null;
        this.ownerId = null;
        this.currentWaveIndex = -1;
        this.bossMissingTicks = 0;
        // Clear directional state
        this.spawnDirection = Vec3.ZERO;
        this.waitingForNextWave = false;
        this.pendingWaveDelayTicks = 0;
        this.pendingTrainerOffset = DEFAULT_TRAINER_OFFSET;
        this.activeTrainerEntityId = -1;
        this.spawnedTrainerId = null;
        // The manager entry is removed only while the run is still marked active, before that flag
        // is cleared below.
        if (this.towerActive && this.towerPlayerId != null) {
            TowerRunManager.stop(this.towerPlayerId);
        }
        this.towerActive = false;
        this.towerPlayerId = null;
        this.towerStreak = 0;
        this.towerTrainerIndex = 0;
        this.towerEnemyLevel = 0;
        this.towerPoints = 0;
        this.towerBattleId = null;
        this.towerQueuedBattle = false;
        this.towerCurrentBattleLevel = 0;
        this.towerBattleStartTick = 0L;
        this.towerNpcId = null;
        this.towerPauseRequested = false;
        this.requiredKeyItemId = DEFAULT_TRIAL_KEY_ITEM;
    }

    /**
     * Discards the boss entity if it is still present, and always forgets its id.
     */
    private void despawnActiveBoss(ServerLevel level) {
        if (this.activeBossId == null) {
            return;
        }

        Entity entity = level.getEntity(this.activeBossId);
        if (entity instanceof PokemonEntity pokemon && !pokemon.isRemoved()) {
            pokemon.remove(Entity.RemovalReason.DISCARDED);
        }

        this.activeBossId = null;
    }

    /**
     * Rolls the boss reward table at the block centre, adding the owner as the entity and the
     * owner's luck when present.
     */
    private void awardLoot(ServerLevel level, @Nullable ServerPlayer owner, BossTrialRun run) {
        LootTable table = level.getServer().reloadableRegistries().getLootTable(REWARD_LOOT_TABLE);
        LootParams.Builder builder = new LootParams.Builder(level)
            .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(this.worldPosition));
        if (owner != null) {
            builder.withParameter(LootContextParams.THIS_ENTITY, owner)
                .withLuck(owner.getLuck());
        }
        LootParams lootParams = builder.create(LootContextParamSets.EMPTY);

        List<ItemStack> rewards = table.getRandomItems(lootParams);
        if (owner != null) {
            for (ItemStack stack : rewards) {
                // Inventory.add shrinks the stack it is given, so what does not fit is left in it
                // and dropped at the player.
                if (!owner.getInventory().add(stack)) {
                    owner.drop(stack, false);
                }
            }
            owner.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.reward"), true);
        } else {
            rewards.forEach(reward -> Block.popResource(level, this.worldPosition, reward));
        }
    }
    
    /**
     * Picks REQUIRED_WAVES distinct boss entries and returns null if any wave has none. The
     * cooldown is the largest of 900 seconds and each wave's own or entry default cooldown, each
     * at least 1: waves with 600 and 1200 give 1200. The bundle key is the first wave's configured
     * key item, else the given id, else the default.
     */
    private WavePlanBundle buildWavePlans(ServerLevel level, @Nullable ResourceLocation keyItemId) {
        List<BossTrialRun.WavePlan> plans = new ArrayList<>(REQUIRED_WAVES);
        int cooldownSeconds = DEFAULT_COOLDOWN_SECONDS;
        Set<ResourceLocation> used = new HashSet<>();
        for (int wave = 0; wave < REQUIRED_WAVES; wave++) {
            Optional<BossPokemonEntry> optional = BossPokemonManager.randomBoss(level.getRandom(), wave, true, used, keyItemId);
            if (optional.isEmpty()) {
                return null;
            }
            BossPokemonEntry entry = optional.get();
            used.add(entry.id());

            BossPokemonEntry.TrialSettings settings = entry.trialSettings();
            int failDistance = settings.failDistanceForWave(wave);
            OptionalInt waveCooldown = settings.cooldownSecondsForWave(wave);
            if (waveCooldown.isPresent()) {
                cooldownSeconds = Math.max(cooldownSeconds, Math.max(1, waveCooldown.getAsInt()));
            } else if (settings.defaultCooldownSeconds().isPresent()) {
                cooldownSeconds = Math.max(cooldownSeconds, Math.max(1, settings.defaultCooldownSeconds().getAsInt()));
            }

            PokemonProperties properties = entry.instantiatePropertiesForWave(wave);
            // A Pokémon is built up front with the configured ability, moves and level cap, and
            // kept in the plan next to its properties.
            Pokemon prepared = properties.create();
            CombatPropertyHelper.enforceConfiguredAbility(properties, prepared, "wave plan %s".formatted(wave));
            CombatPropertyHelper.enforceConfiguredMoves(properties, prepared, "wave plan %s".formatted(wave));
            applyTrialLevelCap(prepared, Math.max(Config.trialBossBaseLevel, settings.minLevelForWave(wave)));
            plans.add(new BossTrialRun.WavePlan(
                entry,
                wave,
                failDistance,
                waveCooldown,
                settings.musicForWave(wave),
                properties,
                prepared,
                settings.keyItemForWave(wave)
            ));
        }
        ResourceLocation bundleKey = null;
        for (BossTrialRun.WavePlan plan : plans) {
            ResourceLocation candidate = plan.entry().trialSettings().keyItemForWave(plan.waveIndex());
            if (candidate != null) {
                bundleKey = candidate;
                break;
            }
        }
        if (bundleKey == null) {
            bundleKey = keyItemId != null ? keyItemId : DEFAULT_TRIAL_KEY_ITEM;
        }
        return new WavePlanBundle(plans, cooldownSeconds, bundleKey);
    }

    /**
     * Only Pokémon that implement TrialLevelCapHolder get the cap, which is at least 1.
     */
    private static void applyTrialLevelCap(Pokemon pokemon, int cap) {
        if (pokemon instanceof TrialLevelCapHolder holder) {
            holder.creatified$setTrialLevelCap(Math.max(1, cap));
        }
    }

    /**
     * For debug logs: the ability template name, or the ability's toString when that name is
     * empty.
     */
    private static String describeAbility(PokemonEntity pokemon) {
        if (pokemon == null) {
            return "null";
        }

        Pokemon data = pokemon.getPokemon();
        Ability ability = data.getAbility();
        AbilityTemplate template = ability.getTemplate();
        String name = template.getName();
        if (!name.isEmpty()) {
            return name;
        }
        return ability.toString();
    }

    /**
     * Raises a boss to at least max(trialBossBaseLevel, minLevel) and never lowers it, keeping its
     * health fraction. At 30/60 HP the ratio is 0.5; with a new max of 100, health becomes
     * ceil(50) = 50. The result is clamped to 1..max, so a living boss is never set to 0.
     */
    private static void applyBossLevel(PokemonEntity pokemon, int minLevel) {
        Pokemon data = pokemon.getPokemon();
        int configuredLevel = Math.max(Config.trialBossBaseLevel, minLevel);
        applyTrialLevelCap(data, configuredLevel);
        int targetLevel = Math.max(configuredLevel, data.getLevel());

        int maxHealth = data.getMaxHealth();
        float healthRatio = maxHealth > 0 ? (float) data.getCurrentHealth() / maxHealth : 1.0F;

        data.setLevel(targetLevel);
        data.initializeMoveset(true);

        int newMaxHealth = data.getMaxHealth();
        int clampedHealth = newMaxHealth > 0
            ? Mth.clamp(Mth.ceil(healthRatio * newMaxHealth), 1, newMaxHealth)
            : newMaxHealth;
        data.setCurrentHealth(clampedHealth);
        pokemon.setHealth(clampedHealth);

        CobblemonCreatified.LOGGER.debug("Applied trial boss level {}", targetLevel);
    }

    /**
     * The packet is filled from getUpdateTag, so clients see only the fields written there.
     */
    @Nullable
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Server only: marks the block for an update, which sends getUpdatePacket to watching clients.
     */
    private void syncToClient() {
        if (this.level != null && !this.level.isClientSide()) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Compares the item's registry id with the master ball id; an empty stack never matches.
     */
    private boolean isMasterBall(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        Item item = stack.getItem();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        return MASTER_BALL_ID.equals(id);
    }

    /**
     * Optional UUIDs are written only when set, matching the hasUUID checks on load. The spawn
     * direction is stored as three doubles.
     */
    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putBoolean(TAG_CONVERTED, this.hasMasterBallCore);
        tag.putLong(TAG_COOLDOWN, this.cooldownEndsAt);
        if (this.ownerId != null) {
            tag.putUUID(TAG_OWNER, this.ownerId);
        }
        if (this.activeBossId != null) {
            tag.putUUID(TAG_ACTIVE_BOSS, this.activeBossId);
        }
        if (this.activeRunId != null) {
            tag.putUUID(TAG_RUN, this.activeRunId);
        }
        tag.putInt(TAG_WAVE, this.currentWaveIndex);
        tag.putString(TAG_SPAWN_FACING, this.spawnFacing.getName());
        tag.putDouble(TAG_SPAWN_DIR_X, this.spawnDirection.x);
        tag.putDouble(TAG_SPAWN_DIR_Y, this.spawnDirection.y);
        tag.putDouble(TAG_SPAWN_DIR_Z, this.spawnDirection.z);
        if (this.requiredKeyItemId != null) {
            tag.putString(TAG_TRIAL_KEY_ITEM, this.requiredKeyItemId.toString());
        }
        tag.putBoolean(TAG_TOWER_ACTIVE, this.towerActive);
        if (this.towerPlayerId != null) {
            tag.putUUID(TAG_TOWER_PLAYER, this.towerPlayerId);
        }
        tag.putInt(TAG_TOWER_STREAK, this.towerStreak);
        tag.putInt(TAG_TOWER_TRAINER_INDEX, this.towerTrainerIndex);
        tag.putInt(TAG_TOWER_ENEMY_LEVEL, this.towerEnemyLevel);
        tag.putInt(TAG_TOWER_POINTS, this.towerPoints);
        if (this.towerBattleId != null) {
            tag.putUUID(TAG_TOWER_BATTLE, this.towerBattleId);
        }
        tag.putBoolean(TAG_TOWER_QUEUED, this.towerQueuedBattle);
        tag.putInt(TAG_TOWER_CURRENT_LEVEL, this.towerCurrentBattleLevel);
        tag.putLong(TAG_TOWER_BATTLE_TICK, this.towerBattleStartTick);
        if (this.towerNpcId != null) {
            tag.putUUID(TAG_TOWER_NPC, this.towerNpcId);
        } else {
            tag.remove(TAG_TOWER_NPC);
        }
    }

    /**
     * Trainer tracking is never restored: the runtime id and UUID are reset, and nearby trainers
     * and stray proxies are removed when the level is already a server level. An invalid facing, a
     * near-zero direction or an unparsable key item falls back to its default.
     */
    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider provider) {
        super.loadAdditional(tag, provider);
        this.activeTrainerEntityId = -1;
        this.pendingTrainerOffset = DEFAULT_TRAINER_OFFSET;
        this.spawnedTrainerId = null;
        if (this.level instanceof ServerLevel serverLevel) {
            cleanupStrayTrainers(serverLevel);
            cleanupStrayTowerNpcs(serverLevel);
        }
        this.hasMasterBallCore = tag.getBoolean(TAG_CONVERTED);
        this.cooldownEndsAt = tag.getLong(TAG_COOLDOWN);
        this.ownerId = tag.hasUUID(TAG_OWNER) ? tag.getUUID(TAG_OWNER) : null;
        this.activeBossId = tag.hasUUID(TAG_ACTIVE_BOSS) ? tag.getUUID(TAG_ACTIVE_BOSS) : null;
        this.activeRunId = tag.hasUUID(TAG_RUN) ? tag.getUUID(TAG_RUN) : null;
        this.currentWaveIndex = tag.getInt(TAG_WAVE);
        this.bossMissingTicks = 0;

        if (tag.contains(TAG_SPAWN_FACING, Tag.TAG_STRING)) {
            Direction loaded = Direction.byName(tag.getString(TAG_SPAWN_FACING));
            if (loaded != null && loaded.getAxis().isHorizontal()) {
                this.spawnFacing = loaded;
            } else {
                this.spawnFacing = DEFAULT_SPAWN_FACING;
            }
        } else {
            this.spawnFacing = DEFAULT_SPAWN_FACING;
        }

        if (tag.contains(TAG_SPAWN_DIR_X, Tag.TAG_DOUBLE)) {
            this.spawnDirection = new Vec3(
                tag.getDouble(TAG_SPAWN_DIR_X),
                tag.getDouble(TAG_SPAWN_DIR_Y),
                tag.getDouble(TAG_SPAWN_DIR_Z)
            );
            if (this.spawnDirection.lengthSqr() <= 1.0E-4) {
                this.spawnDirection = Vec3.ZERO;
            }
        } else {
            this.spawnDirection = Vec3.ZERO;
        }

        if (tag.contains(TAG_TRIAL_KEY_ITEM, Tag.TAG_STRING)) {
            ResourceLocation parsedKey = ResourceLocation.tryParse(tag.getString(TAG_TRIAL_KEY_ITEM));
            this.requiredKeyItemId = parsedKey != null ? parsedKey : DEFAULT_TRIAL_KEY_ITEM;
        } else {
            this.requiredKeyItemId = DEFAULT_TRIAL_KEY_ITEM;
        }

        // With no usable stored direction, the facing's unit vector is used: SOUTH gives (0, 0,
        // 1).
        if (this.spawnDirection.lengthSqr() <= 1.0E-4) {
            this.spawnDirection = this.directionFromFacing(this.spawnFacing);
        }
        this.towerActive = tag.getBoolean(TAG_TOWER_ACTIVE);
        this.towerPlayerId = tag.hasUUID(TAG_TOWER_PLAYER) ? tag.getUUID(TAG_TOWER_PLAYER) : null;
        this.towerStreak = tag.getInt(TAG_TOWER_STREAK);
        this.towerTrainerIndex = tag.getInt(TAG_TOWER_TRAINER_INDEX);
        this.towerEnemyLevel = tag.getInt(TAG_TOWER_ENEMY_LEVEL);
        this.towerPoints = tag.getInt(TAG_TOWER_POINTS);
        this.towerBattleId = tag.hasUUID(TAG_TOWER_BATTLE) ? tag.getUUID(TAG_TOWER_BATTLE) : null;
        this.towerQueuedBattle = tag.getBoolean(TAG_TOWER_QUEUED);
        this.towerCurrentBattleLevel = tag.getInt(TAG_TOWER_CURRENT_LEVEL);
        this.towerBattleStartTick = tag.getLong(TAG_TOWER_BATTLE_TICK);
        this.towerNpcId = tag.hasUUID(TAG_TOWER_NPC) ? tag.getUUID(TAG_TOWER_NPC) : null;

        // An active run needs a battle number of at least 1, and its enemy level is recomputed
        // from the current config rather than taken from the save.
        if (this.towerActive) {
            if (this.towerTrainerIndex <= 0) {
                this.towerTrainerIndex = 1;
            }
        }

        if (this.towerActive) {
            this.towerEnemyLevel = computeTowerLevel(Math.max(1, this.towerTrainerIndex));
        }
    }

    /**
     * Client-visible subset: the core flag, facing, spawn direction and key item. Owner, run and
     * tower state stay on the server.
     */
    @Override
    @NotNull
    public CompoundTag getUpdateTag(HolderLookup.@NotNull Provider provider) {
        CompoundTag tag = super.getUpdateTag(provider);
        tag.putBoolean(TAG_CONVERTED, this.hasMasterBallCore);
        tag.putString(TAG_SPAWN_FACING, this.spawnFacing.getName());
        tag.putDouble(TAG_SPAWN_DIR_X, this.spawnDirection.x);
        tag.putDouble(TAG_SPAWN_DIR_Y, this.spawnDirection.y);
        tag.putDouble(TAG_SPAWN_DIR_Z, this.spawnDirection.z);
        if (this.requiredKeyItemId != null) {
            tag.putString(TAG_TRIAL_KEY_ITEM, this.requiredKeyItemId.toString());
        }
        return tag;
    }

    /**
     * Client-side mirror of the update tag. Unlike loading, a missing facing leaves the current
     * one unchanged.
     */
    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider provider) {
        super.handleUpdateTag(tag, provider);
        this.hasMasterBallCore = tag.getBoolean(TAG_CONVERTED);
        if (tag.contains(TAG_SPAWN_FACING, Tag.TAG_STRING)) {
            Direction loaded = Direction.byName(tag.getString(TAG_SPAWN_FACING));
            if (loaded != null && loaded.getAxis().isHorizontal()) {
                this.spawnFacing = loaded;
            } else {
                this.spawnFacing = DEFAULT_SPAWN_FACING;
            }
        }
        if (tag.contains(TAG_SPAWN_DIR_X, Tag.TAG_DOUBLE)) {
            this.spawnDirection = new Vec3(
                tag.getDouble(TAG_SPAWN_DIR_X),
                tag.getDouble(TAG_SPAWN_DIR_Y),
                tag.getDouble(TAG_SPAWN_DIR_Z)
            );
            if (this.spawnDirection.lengthSqr() <= 1.0E-4) {
                this.spawnDirection = Vec3.ZERO;
            }
        } else {
            this.spawnDirection = Vec3.ZERO;
        }
        if (tag.contains(TAG_TRIAL_KEY_ITEM, Tag.TAG_STRING)) {
            ResourceLocation parsedKey = ResourceLocation.tryParse(tag.getString(TAG_TRIAL_KEY_ITEM));
            this.requiredKeyItemId = parsedKey != null ? parsedKey : DEFAULT_TRIAL_KEY_ITEM;
        } else {
            this.requiredKeyItemId = DEFAULT_TRIAL_KEY_ITEM;
        }
    }

    /**
     * Unit vector of a horizontal direction, for example EAST gives (1, 0, 0); up, down or null
     * give zero.
     */
    private Vec3 directionFromFacing(Direction direction) {
        if (direction == null || !direction.getAxis().isHorizontal()) {
            return Vec3.ZERO;
        }
        Vec3 vec = new Vec3(direction.getStepX(), 0.0, direction.getStepZ());
        return vec.lengthSqr() > 1.0E-4 ? vec.normalize() : Vec3.ZERO;
    }

    /**
     * Horizontal unit vector from the block centre toward the player. It is zero when there is no
     * player, or when the player stands straight above or below the centre.
     */
    private Vec3 determineSpawnDirectionVector(@Nullable ServerPlayer player) {
        if (player != null) {
            Vec3 baseCenter = Vec3.atCenterOf(this.worldPosition);
            Vec3 diff = player.position().subtract(baseCenter);
            Vec3 horizontal = new Vec3(diff.x, 0.0, diff.z);
            if (horizontal.lengthSqr() > 1.0E-4) {
                return horizontal.normalize();
            }
        }
        return Vec3.ZERO;
    }

    /**
     * Converts a yaw to a horizontal unit vector: yaw 0 gives (0, 0, 1), south, and yaw 90 gives
     * (-1, 0, 0), west. yawFromDirection is its inverse.
     */
    private Vec3 vectorFromYaw(float yawDegrees) {
        float radians = yawDegrees * Mth.DEG_TO_RAD;
        float sin = Mth.sin(radians);
        float cos = Mth.cos(radians);
        Vec3 vector = new Vec3(-sin, 0.0, cos);
        return vector.lengthSqr() > 1.0E-4 ? vector.normalize() : Vec3.ZERO;
    }

    /**
     * A horizontal clicked face wins, and a top or bottom click uses the player's yaw. Without a
     * face, the yaw is tried, then the player's facing, then south.
     */
    private Direction resolveActivationFacing(@Nullable Direction clickedFace, float playerYaw, @Nullable ServerPlayer player) {
        if (clickedFace != null) {
            if (clickedFace.getAxis().isHorizontal()) {
                return clickedFace;
            }
            if (clickedFace.getAxis() == Direction.Axis.Y) {
                Direction yawDirection = Direction.fromYRot(playerYaw);
                if (yawDirection.getAxis().isHorizontal()) {
                    return yawDirection;
                }
            }
        }

        if (player != null) {
            Direction yawDirection = Direction.fromYRot(playerYaw);
            if (yawDirection.getAxis().isHorizontal()) {
                return yawDirection;
            }
            Direction facing = player.getDirection();
            if (facing.getAxis().isHorizontal()) {
                return facing;
            }
        }

        return DEFAULT_SPAWN_FACING;
    }

    /**
     * Tries the facing's vector, then the yaw's vector, then the direction to the player, and
     * falls back to south.
     */
    private Vec3 resolveSpawnNormal(Direction face, float playerYaw, @Nullable ServerPlayer player) {
        Vec3 vector = this.directionFromFacing(face);
        if (vector.lengthSqr() <= 1.0E-4) {
            vector = this.vectorFromYaw(playerYaw);
        }
        if (vector.lengthSqr() <= 1.0E-4) {
            vector = this.determineSpawnDirectionVector(player);
        }
        if (vector.lengthSqr() <= 1.0E-4) {
            return new Vec3(0.0, 0.0, 1.0);
        }
        return vector.normalize();
    }

    /**
     * Casts a ray from 1.5 above to 3 below the candidate against block colliders, ignoring
     * fluids. A hit puts the point 0.05 above the hit; a miss uses the heightmap top plus 0.1. A
     * candidate at y 65.0 over a floor whose top is 64 ends at 64.05.
     */
    private Vec3 groundSpawnPosition(ServerLevel level, Vec3 candidate, PokemonEntity context) {
        Vec3 start = candidate.add(0.0, 1.5, 0.0);
        Vec3 end = candidate.add(0.0, -3.0, 0.0);
        BlockHitResult hitResult = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, context));
        double y = candidate.y;
        if (hitResult.getType() != HitResult.Type.MISS) {
            y = hitResult.getLocation().y + 0.05;
        } else {
            int blockX = Mth.floor(candidate.x);
            int blockZ = Mth.floor(candidate.z);
            y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, blockX, blockZ) + 0.1;
        }
        return new Vec3(candidate.x, y, candidate.z);
    }

    /**
     * Tries up to 20 positions: forward offsets 0, 0.3, -0.3, 0.6 and -0.6 along the direction,
     * each at heights +0, +0.25, +0.5 and +0.75, and returns the first clear one. With no
     * direction, only the 4 heights are tried. If none is clear, the grounded point is used
     * anyway.
     */
    private Vec3 findCollisionSafePosition(ServerLevel level, PokemonEntity pokemon, Vec3 grounded, Vec3 normal) {
        Vec3 direction = normal.lengthSqr() > 1.0E-4 ? normal.normalize() : Vec3.ZERO;
        double[] forwardOffsets = direction.lengthSqr() > 1.0E-4
                ? new double[]{0.0, 0.3, -0.3, 0.6, -0.6}
                : new double[]{0.0};
        double[] verticalOffsets = new double[]{0.0, 0.25, 0.5, 0.75};
        for (double forward : forwardOffsets) {
            Vec3 base = grounded.add(direction.scale(forward));
            for (double up : verticalOffsets) {
                Vec3 candidate = base.add(0.0, up, 0.0);
                if (this.isSpawnPositionClear(level, pokemon, candidate)) {
                    return candidate;
                }
            }
        }
        return grounded;
    }

    /**
     * A position is clear when the Pokémon's box there touches no block collision and overlaps no
     * other entity.
     */
    private boolean isSpawnPositionClear(ServerLevel level, PokemonEntity pokemon, Vec3 candidate) {
        EntityDimensions dimensions = pokemon.getDimensions(pokemon.getPose());
        AABB bounds = dimensions.makeBoundingBox(candidate.x, candidate.y, candidate.z);
        if (!level.noCollision(pokemon, bounds)) {
            return false;
        }
        return level.getEntities(pokemon, bounds).isEmpty();
    }

    /**
     * The stored direction if usable, else the facing's vector, else south.
     */
    private Vec3 getEffectiveSpawnDirection() {
        if (this.spawnDirection.lengthSqr() > 1.0E-4) {
            return this.spawnDirection.normalize();
        }
        Vec3 vector = this.directionFromFacing(this.spawnFacing);
        if (vector.lengthSqr() > 1.0E-4) {
            return vector.normalize();
        }
        return new Vec3(0.0, 0.0, 1.0);
    }

    /**
     * The candidate is 1.5 blocks out from the block centre and 0.5 up: a block at (10, 64, 10)
     * facing south gives (10.5, 65.0, 12.0). That point is then grounded and moved clear of
     * collisions.
     */
    private Vec3 calculateSpawnPosition(ServerLevel level, Vec3 direction, PokemonEntity pokemon) {
        Vec3 effective = direction.lengthSqr() > 1.0E-4 ? direction.normalize() : this.getEffectiveSpawnDirection();
        Vec3 baseCenter = Vec3.atCenterOf(this.worldPosition);
        Vec3 offset = effective.scale(1.5);
        Vec3 candidate = baseCenter.add(offset).add(0.0, 0.5, 0.0);
        Vec3 grounded = this.groundSpawnPosition(level, candidate, pokemon);
        return this.findCollisionSafePosition(level, pokemon, grounded, effective);
    }

    /**
     * Yaw whose look vector matches the direction: (0, 0, 1) gives 0, and (-1, 0, 0) gives
     * atan2(1, 0) = 90 degrees, wrapped to -180..180.
     */
    private float yawFromDirection(Vec3 direction) {
        Vec3 effective = direction.lengthSqr() > 1.0E-4 ? direction.normalize() : this.getEffectiveSpawnDirection();
        double yawRadians = Math.atan2(-effective.x, effective.z);
        return (float) Mth.wrapDegrees(Math.toDegrees(yawRadians));
    }

    /**
     * Spawns a visual-only lightning bolt at the spawn point, with no cause and zero damage.
     */
    private void playEntranceEffects(ServerLevel level, Vec3 spawnPosition) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(spawnPosition.x, spawnPosition.y, spawnPosition.z);
            bolt.setVisualOnly(true);
            bolt.setCause(null);
            bolt.setDamage(0.0F);
            level.addFreshEntity(bolt);
        }
    }

    /**
     * When no track is found, a warning is logged and nothing plays.
     */
    private void playTrialMusic(ServerLevel level) {
        ResourceLocation chosen = pickRandomTrialTrack(level);
        if (chosen == null) {
            CobblemonCreatified.LOGGER.warn("[TrialSpawner] No trial tracks found to play.");
            return;
        }
        TrialMusicController.startBlock(level, this.worldPosition, chosen);
    }

    private void stopTrialMusic(ServerLevel level) {
        TrialMusicController.stopBlock(level, this.worldPosition);
    }

    /**
     * On each call, scans the sound registry for ids in this mod's namespace whose path starts
     * with trial. or trial_, and picks one uniformly at random.
     */
    @Nullable
    private ResourceLocation pickRandomTrialTrack(ServerLevel level) {
        List<ResourceLocation> candidates = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.SOUND_EVENT.keySet()) {
            if (!"cobblemoncreatified".equals(id.getNamespace())) {
                continue;
            }
            String path = id.getPath();
            if (!path.startsWith("trial.") && !path.startsWith("trial_")) {
                continue;
            }
            candidates.add(id);
        }
        if (candidates.isEmpty()) {
            return null;
        }
        return candidates.get(level.getRandom().nextInt(candidates.size()));
    }

    /**
     * Uses the horizontal clicked face, else the yaw vector, else the default offset, and
     * normalizes the result.
     */
    private Vec3 resolveTrainerOffset(@Nullable Direction clickedFace, float playerYaw) {
        Vec3 offset = Vec3.ZERO;
        if (clickedFace != null && clickedFace.getAxis().isHorizontal()) {
            offset = new Vec3(clickedFace.getStepX(), 0.0, clickedFace.getStepZ());
        }
        if (offset.lengthSqr() <= 1.0E-4) {
            offset = this.vectorFromYaw(playerYaw);
        }
        if (offset.lengthSqr() <= 1.0E-4) {
            offset = DEFAULT_TRAINER_OFFSET;
        }
        return offset.lengthSqr() > 1.0E-4 ? offset.normalize() : DEFAULT_TRAINER_OFFSET;
    }

    /**
     * Removes existing trainers for this block first, so this call leaves at most one. The trainer
     * stands 2 blocks out along pendingTrainerOffset (or the spawn direction), at the heightmap
     * top plus 0.1, with the owner's yaw. Its ids are recorded only if it was actually added to
     * the level.
     */
    private void spawnTrialTrainer(ServerLevel level, BossTrialRun run, @Nullable ServerPlayer owner) {
        cleanupStrayTrainers(level);
        TrialTrainerEntity trainer = ModEntities.TRIAL_TRAINER.get().create(level);
        if (trainer == null) {
            CobblemonCreatified.LOGGER.warn("[TrialSpawner] Failed to create trial trainer entity instance.");
            return;
        }

        Vec3 direction = this.pendingTrainerOffset.lengthSqr() > 1.0E-4 ? this.pendingTrainerOffset.normalize() : this.getEffectiveSpawnDirection();
        Vec3 baseCenter = Vec3.atCenterOf(this.worldPosition);
        Vec3 candidate = baseCenter.add(direction.scale(2.0));
        int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(candidate.x), Mth.floor(candidate.z));
        double y = groundY + 0.1;
        float yaw = owner != null ? owner.getYRot() : this.yawFromDirection(direction);
        trainer.moveTo(candidate.x, y, candidate.z, yaw, 0.0F);
        trainer.configure(run.runId(), owner != null ? owner.getUUID() : null, this.worldPosition, Math.max(0, run.currentWaveIndex()));
        trainer.getPersistentData().putString(TRAINER_MARKER_KEY, TRAINER_MARKER);
        // The position tag is what isTrainerForSpawner matches when sweeping strays.
        trainer.getPersistentData().putLong(TRAINER_POS_KEY, this.worldPosition.asLong());
        trainer.setPersistenceRequired();
        if (level.addFreshEntity(trainer)) {
            this.activeTrainerEntityId = trainer.getId();
            this.spawnedTrainerId = trainer.getUUID();
            CobblemonCreatified.LOGGER.debug("[TrialSpawner] Spawned trial trainer {} at {}", this.spawnedTrainerId, trainer.blockPosition());
        }
    }

    /**
     * Keeps a live trainer; a missing or removed one is forgotten and a new one is spawned for the
     * current owner.
     */
    private void ensureTrainerPresent(ServerLevel level, BossTrialRun run) {
        if (this.spawnedTrainerId != null) {
            Entity entity = level.getEntity(this.spawnedTrainerId);
            if (entity instanceof TrialTrainerEntity && !entity.isRemoved()) {
                return;
            }
            this.spawnedTrainerId = null;
            this.activeTrainerEntityId = -1;
        }
        ServerPlayer owner = this.ownerId != null
            ? level.getServer().getPlayerList().getPlayer(this.ownerId)
            : null;
        spawnTrialTrainer(level, run, owner);
    }

    /**
     * Does nothing while a battle is assigned, so the trainer removed at battle start is not
     * respawned mid-battle.
     */
    private void maintainTrainer(ServerLevel level, BossTrialRun run) {
        if (run.battleId() != null) {
            return;
        }
        if (this.spawnedTrainerId != null) {
            Entity entity = level.getEntity(this.spawnedTrainerId);
            if (entity instanceof TrialTrainerEntity trainer && !trainer.isRemoved()) {
                return;
            }
            this.spawnedTrainerId = null;
            this.activeTrainerEntityId = -1;
        }
        this.ensureTrainerPresent(level, run);
    }

    /**
     * Finds the trainer by UUID, falling back to the runtime entity id; a match found by that
     * fallback refreshes the stored UUID.
     */
    @Nullable
    private TrialTrainerEntity resolveTrainer(ServerLevel level) {
        if (this.spawnedTrainerId != null) {
            Entity entity = level.getEntity(this.spawnedTrainerId);
            if (entity instanceof TrialTrainerEntity trainer && !trainer.isRemoved()) {
                return trainer;
            }
        }
        if (this.activeTrainerEntityId >= 0) {
            Entity entity = level.getEntity(this.activeTrainerEntityId);
            if (entity instanceof TrialTrainerEntity trainer && !trainer.isRemoved()) {
                this.spawnedTrainerId = trainer.getUUID();
                return trainer;
            }
        }
        return null;
    }

    /**
     * Discards every trial trainer within 6 blocks horizontally and 4 vertically whose position
     * tag names this block.
     */
    private void cleanupStrayTrainers(ServerLevel level) {
        AABB bounds = new AABB(this.worldPosition).inflate(6.0, 4.0, 6.0);
        List<TrialTrainerEntity> trainers = level.getEntitiesOfClass(TrialTrainerEntity.class, bounds, this::isTrainerForSpawner);
        for (TrialTrainerEntity trainer : trainers) {
            trainer.remove(Entity.RemovalReason.DISCARDED);
        }
    }

    /**
     * Same sweep for tower proxies, except that the tracked proxy is kept and re-flagged.
     */
    private void cleanupStrayTowerNpcs(ServerLevel level) {
        AABB bounds = new AABB(this.worldPosition).inflate(6.0, 4.0, 6.0);
        List<NPCEntity> npcs = level.getEntitiesOfClass(NPCEntity.class, bounds, this::isTowerNpcForSpawner);
        for (NPCEntity npc : npcs) {
            if (this.towerNpcId != null && this.towerNpcId.equals(npc.getUUID())) {
                applyTowerNpcFlags(npc);
                continue;
            }
            npc.remove(Entity.RemovalReason.DISCARDED);
        }
    }

    /**
     * Static entry point: removes every loaded tower proxy tagged with this player, at any
     * spawner.
     */
    public static void cleanupTowerNpcProxiesForPlayer(ServerLevel level, UUID playerId) {
        cleanupTowerNpcProxies(level, playerId);
    }

    /**
     * Static entry point: removes every loaded tower proxy in the level.
     */
    public static void cleanupAllTowerNpcProxies(ServerLevel level) {
        cleanupTowerNpcProxies(level, null);
    }

    /**
     * Searches the whole world-border area over the full build height. A proxy is any NPC with a
     * position tag; with a player id, the owner tag must also match, so proxies without an owner
     * tag survive a per-player sweep.
     */
    private static void cleanupTowerNpcProxies(ServerLevel level, @Nullable UUID playerId) {
        if (level == null) {
            return;
        }
        WorldBorder border = level.getWorldBorder();
        AABB searchBounds = new AABB(
                border.getMinX(),
                level.getMinBuildHeight(),
                border.getMinZ(),
                border.getMaxX(),
                level.getMaxBuildHeight(),
                border.getMaxZ()
        );
        List<NPCEntity> npcs = level.getEntitiesOfClass(NPCEntity.class, searchBounds, candidate -> {
            if (candidate == null || candidate.isRemoved()) {
                return false;
            }
            CompoundTag data = candidate.getPersistentData();
            if (!data.contains(TOWER_NPC_POS_KEY, Tag.TAG_LONG)) {
                return false;
            }
            if (playerId == null) {
                return true;
            }
            return data.hasUUID(TOWER_NPC_OWNER_KEY) && playerId.equals(data.getUUID(TOWER_NPC_OWNER_KEY));
        });
        for (NPCEntity npc : npcs) {
            npc.remove(Entity.RemovalReason.DISCARDED);
        }
    }

    /**
     * Matches by the stored block position, or by the proxy look when the tag is missing or names
     * another block.
     */
    private boolean isTowerNpcForSpawner(NPCEntity npc) {
        if (npc == null || npc.isRemoved()) {
            return false;
        }
        CompoundTag data = npc.getPersistentData();
        if (data.contains(TOWER_NPC_POS_KEY, Tag.TAG_LONG)
                && data.getLong(TOWER_NPC_POS_KEY) == this.worldPosition.asLong()) {
            return true;
        }
        return isLikelyTowerProxy(npc);
    }

    /**
     * The proxy look means: custom name Tower in any case, no AI, no gravity and not movable. An
     * unknown movable flag counts as not movable.
     */
    private boolean isLikelyTowerProxy(NPCEntity npc) {
        if (npc == null || npc.isRemoved()) {
            return false;
        }
        Component customName = npc.getCustomName();
        if (customName == null || !"Tower".equalsIgnoreCase(customName.getString())) {
            return false;
        }
        if (!npc.isNoAi() || !npc.isNoGravity()) {
            return false;
        }
        Boolean movable = npc.isMovable();
        return movable == null || !movable;
    }

    /**
     * A trainer belongs to this spawner when its stored position equals this block's packed
     * position.
     */
    private boolean isTrainerForSpawner(TrialTrainerEntity trainer) {
        if (trainer.isRemoved()) {
            return false;
        }
        long encodedPos = trainer.getPersistentData().getLong(TRAINER_POS_KEY);
        return encodedPos == this.worldPosition.asLong();
    }

    /**
     * Discards the tracked trainer if it is loaded, and always clears both ids.
     */
    private void removeFakeTrainer(ServerLevel level) {
        if (this.spawnedTrainerId == null) {
            return;
        }
        Entity entity = level.getEntity(this.spawnedTrainerId);
        if (entity instanceof TrialTrainerEntity trainer) {
            trainer.remove(Entity.RemovalReason.DISCARDED);
        }
        this.spawnedTrainerId = null;
        this.activeTrainerEntityId = -1;
    }

    /**
     * Breaking the block ends a tower run (paying out) and fails any boss run with the
     * boss-removed reason.
     */
    public void onBlockRemoved(ServerLevel level) {
        if (level == null) {
            return;
        }
        if (this.towerActive) {
            this.finalizeTowerRun(level, this.resolveTowerPlayer(level), TowerEndReason.BLOCK_REMOVED);
        }

        if (this.activeRunId == null) {
            return;
        }

        BossTrialRunManager.ifRun(this.activeRunId, run -> failRun(level, run, TrialFailureReason.BOSS_REMOVED));
    }

    /**
     * Validates a boss run on each check. An inactive run is cleaned up. The run fails if the
     * owner left, spectates, changed level or went past the wave's fail distance, or if the boss
     * has been missing for more than 60 checks in a row. Otherwise the trainer is kept present and
     * any pending wave is tried.
     */
    private void checkActiveRun(ServerLevel level, BossTrialRun run) {
        if (!run.isActive()) {
            cleanupStaleRun(level);
            return;
        }

        if (this.ownerId != null) {
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(this.ownerId);
            if (owner == null || owner.isSpectator() || owner.level() != level) {
                failRun(level, run, TrialFailureReason.PLAYER_LEFT);
                return;
            }

            double distanceSq = owner.distanceToSqr(Vec3.atCenterOf(this.worldPosition));
            int maxDistance = Math.max(1, run.failDistanceForCurrentWave());
            // For example, a fail distance of 24 allows up to 576 squared blocks.
            if (distanceSq > maxDistance * maxDistance) {
                this.stopPlayerBattle(owner);
                failRun(level, run, TrialFailureReason.LEFT_AREA);
                return;
            }
        }

        if (this.activeBossId != null) {
            Entity entity = level.getEntity(this.activeBossId);
            if (!(entity instanceof PokemonEntity pokemon) || !pokemon.isAlive()) {
                this.bossMissingTicks++;
                if (this.bossMissingTicks > 60) {
                    failRun(level, run, TrialFailureReason.BOSS_REMOVED);
                    return;
                }
            } else {
                this.bossMissingTicks = 0;
            }
        }

        maintainTrainer(level, run);

        if (this.waitingForNextWave) {
            this.trySpawnPendingWave(level, run);
        }
    }

    /**
     * Boolean result of an interaction attempt.
     */
    public record InteractionResultWrapper(boolean success) {
        public static InteractionResultWrapper successResult() {
            return new InteractionResultWrapper(true);
        }

        public static InteractionResultWrapper failResult() {
            return new InteractionResultWrapper(false);
        }

    }

    /**
     * Causes of a boss run failure; failRun shows the key's translation to an online owner.
     */
    public enum TrialFailureReason {
        PLAYER_FLED("message.cobblemoncreatified.pokemon_trial_spawner.failed_fled"),
        PLAYER_DEFEATED("message.cobblemoncreatified.pokemon_trial_spawner.failed_defeat"),
        PLAYER_LEFT("message.cobblemoncreatified.pokemon_trial_spawner.failed_left"),
        LEFT_AREA("message.cobblemoncreatified.pokemon_trial_spawner.failed_distance"),
        BOSS_REMOVED("message.cobblemoncreatified.pokemon_trial_spawner.failed_boss"),
        WORLD_UNLOADED("message.cobblemoncreatified.pokemon_trial_spawner.failed_unloaded");

        private final String translationKey;

        TrialFailureReason(String translationKey) {
            this.translationKey = translationKey;
        }

        public String translationKey() {
            return this.translationKey;
        }
    }

    /**
     * Why a tower run ended; passed to finalizeTowerRun.
     */
    private enum TowerEndReason {
        PLAYER_LEFT("message.cobblemoncreatified.tower.reason.left"),
        LEFT_AREA("message.cobblemoncreatified.tower.reason.distance"),
        PLAYER_DEFEAT("message.cobblemoncreatified.tower.reason.defeat"),
        TIMEOUT("message.cobblemoncreatified.tower.reason.timeout"),
        BLOCK_REMOVED("message.cobblemoncreatified.tower.reason.removed"),
        FAILED_TO_START("message.cobblemoncreatified.tower.reason.failed"),
        WORLD_UNLOADED("message.cobblemoncreatified.tower.reason.unloaded");

        private final String messageKey;

        TowerEndReason(String messageKey) {
            this.messageKey = messageKey;
        }

        @Nullable
        public String messageKey() {
            return this.messageKey;
        }
    }

    /**
     * Result of buildWavePlans: the plans, the run cooldown in seconds and the key item for the
     * run.
     */
    private record WavePlanBundle(List<BossTrialRun.WavePlan> waves, int cooldownSeconds, ResourceLocation keyItemId) {
    }
}
