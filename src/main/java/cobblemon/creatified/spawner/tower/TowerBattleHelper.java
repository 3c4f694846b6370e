package cobblemon.creatified.spawner.tower;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.block.entity.PokemonTrialSpawnerBlockEntity;
import cobblemon.creatified.spawner.BossPokemonEntry;
import cobblemon.creatified.spawner.BossPokemonManager;
import cobblemon.creatified.spawner.TrialBattleHelper;
import cobblemon.creatified.util.CombatPropertyHelper;
import cobblemon.creatified.util.TrialLevelCapHolder;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.api.npc.NPCClasses;
import com.cobblemon.mod.common.api.npc.configuration.NPCBattleConfiguration;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BattleBuilder;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class TowerBattleHelper {

    /**
     * Private level field of Pokemon, written directly by applyTowerLevel so a boss can be forced
     * to any level.
     */
    private static final Field POKEMON_LEVEL_FIELD;
    /**
     * Private experience setter, invoked after the level write so the experience total matches the
     * forced level.
     */
    private static final Method SET_EXPERIENCE_COMMON;
    private static final ResourceLocation DEFAULT_NPC_CLASS_ID = ResourceLocation.parse("cobblemon:standard");

    static {
        // If either member cannot be found, the static initializer throws, so the helper cannot be
        // used at all rather than running with half the level logic.
        try {
            POKEMON_LEVEL_FIELD = Pokemon.class.getDeclaredField("level");
            POKEMON_LEVEL_FIELD.setAccessible(true);
            SET_EXPERIENCE_COMMON = Pokemon.class.getDeclaredMethod("setExperience$common", int.class);
            SET_EXPERIENCE_COMMON.setAccessible(true);
        } catch (NoSuchFieldException | NoSuchMethodException exception) {
            throw new IllegalStateException("Unable to access Cobblemon level internals", exception);
        }
    }

    private TowerBattleHelper() {
    }

    /**
     * Returns empty on every failure, and the player gets a message for each except null arguments
     * and an empty builder result. Checks run in order: legendaries, party shape, opponent team,
     * NPC creation, spawning, then the battle build; enemyLevel is passed to every boss.
     */
    public static Optional<PokemonBattle> start(ServerLevel level, PokemonTrialSpawnerBlockEntity spawner, ServerPlayer player, int enemyLevel, int trainerIndex) {
        if (level == null || spawner == null || player == null) {
            return Optional.empty();
        }

        PlayerPartyStore partyStore = resolvePlayerParty(player);
        if (partyStore == null) {
            player.displayClientMessage(Component.literal("Your party could not be resolved."), true);
            return Optional.empty();
        }
        // The gappy list keeps empty slots as nulls, so the checks below skip nulls and count only
        // filled slots.
        List<Pokemon> ordered = partyStore.toGappyList();
        // Legendaries are rejected before validateTowerParty runs, so their message takes priority
        // over the count, level and HP messages.
        for (Pokemon mon : ordered) {
            if (mon != null && mon.isLegendary()) {
                player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.no_legendary"), true);
                return Optional.empty();
            }
        }
        
        Optional<Component> validationError = validateTowerParty(ordered);
        if (validationError.isPresent()) {
            player.displayClientMessage(validationError.get(), true);
            return Optional.empty();
        }

        // May hold fewer than three bosses if picking ran out; only a completely empty team
        // aborts.
        List<Pokemon> trainerTeam = buildTrainerTeam(level, enemyLevel);
        if (trainerTeam.isEmpty()) {
            player.displayClientMessage(Component.literal("No tower opponents are available."), true);
            return Optional.empty();
        }

        NPCEntity battleNpc = createBattleNpc(level, spawner);
        if (battleNpc == null) {
            player.displayClientMessage(Component.literal("Failed to prepare the tower opponent."), true);
            return Optional.empty();
        }
        NPCPartyStore npcParty = new NPCPartyStore(battleNpc);
        // Bosses fill NPC party slots 0, 1, 2 in pick order.
        for (int slot = 0; slot < trainerTeam.size(); slot++) {
            Pokemon pokemon = trainerTeam.get(slot);
            if (pokemon != null) {
                npcParty.set(slot, pokemon);
            }
        }
        battleNpc.setParty(npcParty);

        // A refused spawn happens before the spawner records the NPC, so only the entity itself is
        // discarded here.
        if (!level.addFreshEntity(battleNpc)) {
            CobblemonCreatified.LOGGER.warn("[TowerBattle] Failed to spawn tower NPC proxy at {}", spawner.getBlockPos());
            battleNpc.remove(Entity.RemovalReason.DISCARDED);
            player.displayClientMessage(Component.literal("Failed to prepare the tower opponent."), true);
            return Optional.empty();
        }
        // Recorded before the battle is built so each cleanup path below can clear it through the
        // spawner.
        spawner.setActiveTowerNpc(battleNpc);

        // Filled only by the success callback; it is read right after pvn returns, and null there
        // means no battle was produced.
        AtomicReference<PokemonBattle> battleRef = new AtomicReference<>();

        BattleBuilder.INSTANCE.pvn(
                player,
                battleNpc,
                UUID.randomUUID(),
                BattleFormat.Companion.getGEN_9_SINGLES(),
                false,
                false,
                partyStore
        ).ifSuccessful(result -> {
            battleRef.set(result);
            return Unit.INSTANCE;
        }).ifErrored(outcome -> {
            outcome.sendTo(player, message -> message);
            spawner.clearActiveTowerNpc(level, true);
            battleNpc.remove(Entity.RemovalReason.DISCARDED);
            return Unit.INSTANCE;
        });

        // Reached both when the builder errored and when it produced nothing, so this cleanup also
        // repeats the error callback's.
        PokemonBattle battle = battleRef.get();
        if (battle == null) {
            CobblemonCreatified.LOGGER.debug("[TowerBattle] BattleBuilder returned empty result.");
            spawner.clearActiveTowerNpc(level, true);
            battleNpc.remove(Entity.RemovalReason.DISCARDED);
            return Optional.empty();
        }
        battle.getOnEndHandlers().add(ended -> {
            battleNpc.remove(Entity.RemovalReason.DISCARDED);
            spawner.clearActiveTowerNpc(level, true);
            return Unit.INSTANCE;
        });
        // Bag items are blocked for this battle, and the player is told.
        TrialBattleHelper.applyTrialBattleBagRestriction(battle);
        player.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.bag_disabled"), true);
        return Optional.of(battle);
    }

    /**
     * Public so callers can check a party before start. A null list gives the unresolved message.
     * The count is checked first, then each filled slot for level and then HP, and the first
     * failing Pokemon decides the message. For example, three Pokemon at levels 100, 100, 99 give
     * the level message, and two Pokemon give the count message whatever their levels.
     */
    public static Optional<Component> validateTowerParty(List<Pokemon> ordered) {
        if (ordered == null) {
            return Optional.of(Component.literal("Your party could not be resolved."));
        }
        int nonNull = 0;
        for (Pokemon pokemon : ordered) {
            if (pokemon != null) {
                nonNull++;
            }
        }
        if (nonNull != 3) {
            return Optional.of(Component.literal("You must have exactly 3 Pokemon to enter the tower."));
        }
        for (Pokemon pokemon : ordered) {
            if (pokemon == null) {
                continue;
            }
            if (pokemon.getLevel() != 100) {
                return Optional.of(Component.literal("All Pokemon must be level 100 to enter the tower."));
            }
            // A maximum of 0 or less skips the HP check for that Pokemon.
            int max = pokemon.getMaxHealth();
            if (max > 0 && pokemon.getCurrentHealth() < max) {
                return Optional.of(Component.literal("Heal all Pokemon to full HP before entering the tower."));
            }
        }
        return Optional.empty();
    }

    /**
     * Returns null when Cobblemon storage is not available; start reports that as an unresolved
     * party.
     */
    private static PlayerPartyStore resolvePlayerParty(ServerPlayer player) {
        PokemonStoreManager storage = Cobblemon.INSTANCE.getStorage();
        if (storage == null) {
            return null;
        }

        return storage.getParty(player);
    }

    /**
     * Picks up to three bosses, excluding the ids already used by earlier slots. Each boss is
     * created from its entry's properties, rescaled, has its configured ability and moves
     * enforced, and is then healed. If a slot yields no boss, the loop stops and returns the
     * shorter team.
     */
    private static List<Pokemon> buildTrainerTeam(ServerLevel level, int enemyLevel) {
        List<Pokemon> team = new ArrayList<>(3);
        Set<ResourceLocation> used = new HashSet<>();
        // Used only in the warnings; slots are still attempted when this is zero.
        int available = BossPokemonManager.entries().size();
        if (available <= 0) {
            CobblemonCreatified.LOGGER.warn("[TowerBattle] No boss entries are loaded; tower cannot start.");
        }
        for (int slot = 0; slot < 3; slot++) {
            BossPokemonEntry entry = pickTowerBoss(level, slot, used);
            // If we exhausted non-excluded entries (or filtering is too strict), allow repeats.
            if (entry == null && !used.isEmpty()) {
                entry = pickTowerBoss(level, slot, Set.of());
            }
            if (entry == null) {
                CobblemonCreatified.LOGGER.warn("[TowerBattle] Failed to pick boss for slot {} (excluded={}, totalEntries={})",
                        slot, used, available);
                break;
            }
            // Remembering the id makes later slots prefer different bosses.
            used.add(entry.id());
            PokemonProperties properties = entry.instantiateProperties();
            Pokemon pokemon = properties.create();
            
            // applyTowerLevel rebuilds the moveset, so the configured ability and moves are
            // enforced only after it.
            applyTowerLevel(pokemon, enemyLevel);
            CombatPropertyHelper.enforceConfiguredAbility(properties, pokemon, "tower slot " + slot);
            CombatPropertyHelper.enforceConfiguredMoves(properties, pokemon, "tower slot " + slot);
            // Healing comes last because the level change only keeps the old HP fraction instead
            // of filling HP.
            pokemon.heal();
            team.add(pokemon);
        }
        return team;
    }

    /**
     * Asks the manager for a gimmick-free boss for this slot while avoiding excluded ids, and
     * repeats the request without exclusions if that finds nothing. Returns null, after a warning,
     * when both requests fail.
     */
    private static BossPokemonEntry pickTowerBoss(ServerLevel level, int slot, Set<ResourceLocation> excluded) {
        Optional<BossPokemonEntry> boss = BossPokemonManager.randomBossWithoutGimmicks(level.getRandom(), slot, true, excluded, null);
        if (boss.isEmpty() && !excluded.isEmpty()) {
            boss = BossPokemonManager.randomBossWithoutGimmicks(level.getRandom(), slot, true, Set.of(), null);
        }
        if (boss.isEmpty()) {
            CobblemonCreatified.LOGGER.warn("[TowerBattle] randomBoss returned empty (slot={}, excluded={}, entries={})",
                    slot, excluded, BossPokemonManager.entries().size());
        }
        return boss.orElse(null);
    }

    private static NPCEntity createBattleNpc(ServerLevel level, PokemonTrialSpawnerBlockEntity spawner) {
        NPCEntity npc = CobblemonEntities.NPC.create(level);
        if (npc == null) {
            CobblemonCreatified.LOGGER.warn("[TowerBattle] Unable to instantiate Cobblemon NPC.");
            return null;
        }

        // atCenterOf adds 0.5 on each axis, and the extra 0.5 lifts the NPC to the block's top
        // face; a spawner at (10, 64, -3) puts it at (10.5, 65.0, -2.5).
        Vec3 pos = Vec3.atCenterOf(spawner.getBlockPos());
        npc.moveTo(pos.x, pos.y + 0.5D, pos.z, 0.0F, 0.0F);
        assignStableNpcClass(npc);
        npc.setCustomName(Component.literal("Tower"));
        npc.setCustomNameVisible(false);
        npc.setHideNameTag(true);
        // The tiny scale, invisibility, silence and hidden name tag keep it out of sight;
        // invulnerability, no AI, no gravity and no movement keep it where it was placed;
        // persistence keeps it from despawning mid-battle.
        npc.setRenderScale(0.01F);
        npc.setInvulnerable(true);
        npc.setMovable(false);
        npc.setLeashable(false);
        npc.setAllowProjectileHits(false);
        npc.setNoAi(true);
        npc.setNoGravity(true);
        npc.setPersistenceRequired();
        npc.setInvisible(true);
        npc.setSilent(true);

        NPCBattleConfiguration battleConfiguration = new NPCBattleConfiguration();
        battleConfiguration.setCanChallenge(true);
        battleConfiguration.setSimultaneousBattles(false);
        battleConfiguration.setHealAfterwards(false);
        npc.setBattle(battleConfiguration);

        return npc;
    }

    /**
     * Tries the standard class first, then the first registered class that has an id other than
     * the dummy class. If neither is found, the NPC keeps whatever class it was created with.
     */
    private static void assignStableNpcClass(NPCEntity npc) {
        NPCClass stableClass = NPCClasses.getByIdentifier(DEFAULT_NPC_CLASS_ID);
        if (stableClass == null) {
            stableClass = NPCClasses.getClasses().stream()
                    .filter(candidate -> candidate != null && candidate.getId() != null)
                    .filter(candidate -> !"cobblemon:dummy".equals(candidate.getId().toString()))
                    .findFirst()
                    .orElse(null);
        }

        if (stableClass != null) {
            npc.setNpc(stableClass);
            CobblemonCreatified.LOGGER.debug("[TowerBattle] Assigned NPC class {}", stableClass.getId());
        } else {
            CobblemonCreatified.LOGGER.warn("[TowerBattle] Could not resolve a non-dummy Cobblemon NPC class; leaving default class.");
        }
    }

    /**
     * Forces the level to at least 1 (0 or -5 become 1) and sets the trial level cap when the
     * Pokemon supports one. It then sets experience to the total for that level, rebuilds the
     * moveset, and scales current HP by the old fraction. A reflection failure is logged, and
     * whatever had already changed stays changed.
     */
    private static void applyTowerLevel(Pokemon pokemon, int enemyLevel) {
        try {
            int clamped = Math.max(1, enemyLevel);
            if (pokemon instanceof TrialLevelCapHolder holder) {
                holder.creatified$setTrialLevelCap(clamped);
            }
            int maxHealth = pokemon.getMaxHealth();
            // Measured before the level write so the fraction refers to the old maximum; a maximum
            // of 0 counts as full.
            float ratio = maxHealth > 0 ? (float) pokemon.getCurrentHealth() / maxHealth : 1.0F;

            POKEMON_LEVEL_FIELD.setInt(pokemon, clamped);
            int experience = pokemon.getExperienceGroup().getExperience(clamped);
            SET_EXPERIENCE_COMMON.invoke(pokemon, experience);
            pokemon.initializeMoveset(true);

            int newMax = pokemon.getMaxHealth();
            // For example, 60/120 HP with a new maximum of 200 becomes 100; a fraction that rounds
            // to 0 still gives 1 HP; a maximum of 0 falls back to the level value.
            int newHealth = newMax > 0 ? Math.max(1, Math.round(newMax * ratio)) : clamped;
            pokemon.setCurrentHealth(newHealth);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            CobblemonCreatified.LOGGER.warn("[TowerBattle] Failed to apply tower level {}", enemyLevel, exception);
        }
    }
}
