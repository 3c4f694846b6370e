/*
 * Starts a trial boss battle between a player and a hidden proxy NPC that carries the run's
 * trainer roster. startTrainerBattle first checks its context. It then builds the trainer team
 * from the run's wave plans, checks the layout of the player's party and forces that party to
 * level 100 by writing Pokemon level and experience through reflection. Next it spawns an
 * invisible, invulnerable NPC holding copies of the trainer team and asks BattleBuilder for a gen
 * 9 singles player-versus-NPC battle. On success it strips bag item responses from player actors,
 * may reorder NPC responses toward mega, and registers an end handler that discards the proxy;
 * each failure returns a Result with a Failure code.
 */
package cobblemon.creatified.spawner;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.Config;
import cobblemon.creatified.entity.TrialTrainerEntity;
import cobblemon.creatified.util.CombatPropertyHelper;
import cobblemon.creatified.util.TrialBattleBagRestrictionHolder;
import cobblemon.creatified.util.TrialLevelCapHolder;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.api.npc.NPCClasses;
import com.cobblemon.mod.common.api.npc.configuration.NPCBattleConfiguration;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BagItemActionResponse;
import com.cobblemon.mod.common.battles.BattleBuilder;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class TrialBattleHelper {

    /**
     * Handle to Pokemon's declared level field, made accessible in the static block and written
     * with setInt by both levelling helpers.
     */
    private static final Field POKEMON_LEVEL_FIELD;
    /**
     * Handle to the declared setExperience$common(int) method, invoked after each level write so
     * stored experience equals the new level's threshold from the Pokemon's experience group.
     */
    private static final Method SET_EXPERIENCE_COMMON;
    /**
     * NPC class looked up first for the proxy; assignStableNpcClass falls back to another
     * registered class when this one is absent.
     */
    private static final ResourceLocation DEFAULT_NPC_CLASS_ID = ResourceLocation.parse("cobblemon:standard");
    /**
     * Exact number of Pokemon the player must have, all in the first slots; also the number of
     * battle Pokemon that buildPlayerTeam keeps.
     */
    private static final int REQUIRED_PLAYER_PARTY_SIZE = 3;
    /**
     * Level that every player party Pokemon is capped at and forced to before battle.
     */
    private static final int REQUIRED_PLAYER_LEVEL = 100;

    static {
        // If either member cannot be found, class initialization fails with IllegalStateException,
        // so the first use of this class throws instead of running with null handles.
        try {
            POKEMON_LEVEL_FIELD = Pokemon.class.getDeclaredField("level");
            POKEMON_LEVEL_FIELD.setAccessible(true);
            SET_EXPERIENCE_COMMON = Pokemon.class.getDeclaredMethod("setExperience$common", int.class);
            SET_EXPERIENCE_COMMON.setAccessible(true);
        } catch (NoSuchFieldException | NoSuchMethodException exception) {
            throw new IllegalStateException("Unable to access Cobblemon level internals", exception);
        }
    }

    private TrialBattleHelper() {
    }

    /**
     * Public entry to the same level rewrite used for player Pokemon; failures are logged, not
     * thrown.
     */
    public static void debugAdjustPokemonLevel(Pokemon pokemon, int targetLevel) {
        adjustPokemonLevel(pokemon, targetLevel);
    }

    /**
     * Only Pokemon implementing TrialLevelCapHolder get a cap; values below 1 are raised to 1, so
     * 0 or -5 becomes 1.
     */
    private static void applyTrialLevelCap(Pokemon pokemon, int cap) {
        if (pokemon instanceof TrialLevelCapHolder holder) {
            holder.creatified$setTrialLevelCap(Math.max(1, cap));
        }
    }

    /**
     * Rewrites a level while keeping the health fraction: it records current/max health, writes
     * the clamped level, sets experience to that level's threshold, rebuilds the moveset, then
     * rescales health to the new max. Example: 30 of 60 HP is a ratio of 0.5; if the new max is
     * 250, health becomes round(125.0) = 125. With a positive new max the result is never below 1
     * HP. A reflection error is logged, and any write made before it stays in place.
     */
    private static void adjustPokemonLevel(Pokemon pokemon, int targetLevel) {
        try {
            int clamped = Math.max(1, targetLevel);
            int maxHealth = pokemon.getMaxHealth();
            // A max of 0 would divide by zero, so the ratio then defaults to full health.
            float healthRatio = maxHealth > 0 ? (float) pokemon.getCurrentHealth() / maxHealth : 1.0F;
            POKEMON_LEVEL_FIELD.setInt(pokemon, clamped);
            int experience = pokemon.getExperienceGroup().getExperience(clamped);
            SET_EXPERIENCE_COMMON.invoke(pokemon, experience);
            // Called only after level and experience are written, so the moveset is built against
            // the new level.
            pokemon.initializeMoveset(true);
            int newMaxHealth = pokemon.getMaxHealth();
            // When the recomputed max is 0, the level number itself is used as the health value.
            int adjustedHealth = newMaxHealth > 0 ? Math.max(1, Math.round(healthRatio * newMaxHealth)) : clamped;
            pokemon.setCurrentHealth(adjustedHealth);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            CobblemonCreatified.LOGGER.warn("[TrialBattleHelper] Failed to normalise player Pokemon level to {}", targetLevel, exception);
        }
    }

    /**
     * Checks run in a fixed order before anything is spawned: context, trainer entity, waves,
     * trainer roster, party lookup, party layout, then live team size. An early failure therefore
     * leaves no proxy behind. A null level, run or owner returns BATTLE_CREATION without a client
     * message. A party that passes validation has already been levelled, and later failures do not
     * undo that.
     */
    public static Result startTrainerBattle(ServerLevel level, BossTrialRun run, ServerPlayer owner, TrialTrainerEntity trainer) {
        if (level == null || run == null || owner == null) {
            CobblemonCreatified.LOGGER.warn("[TrialBattleHelper] Missing context to start battle (level={}, run={}, owner={}).", level, run, owner);
            return Result.failure(Failure.BATTLE_CREATION);
        }
        if (trainer == null || trainer.isRemoved()) {
            CobblemonCreatified.LOGGER.warn("[TrialBattleHelper] No trainer entity available for run {}", run.runId());
            owner.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.start_failed_trainer"), true);
            return Result.failure(Failure.TRAINER_ENTITY);
        }
        // The proxy is spawned at the trainer's coordinates in this level, so the trainer must
        // belong to the same level.
        if (trainer.level() != level) {
            CobblemonCreatified.LOGGER.warn("[TrialBattleHelper] Trainer entity for run {} is not in the expected level", run.runId());
            owner.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.start_failed_trainer"), true);
            return Result.failure(Failure.TRAINER_ENTITY);
        }

        List<BossTrialRun.WavePlan> waves = run.wavePlans();
        if (waves.isEmpty()) {
            CobblemonCreatified.LOGGER.error("[TrialBattleHelper] Run {} has no wave plans.", run.runId());
            owner.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.spawn_failed"), true);
            return Result.failure(Failure.NO_WAVES);
        }

        // Reads the first partySize wave plans; an empty list means creating a Pokemon failed
        // partway.
        List<Pokemon> trainerTeam = buildTrainerTeam(waves, run);
        if (trainerTeam.isEmpty()) {
            owner.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.start_failed_roster"), true);
            return Result.failure(Failure.TRAINER_ROSTER);
        }

        PlayerPartyStore playerParty = resolvePlayerParty(owner);
        if (playerParty == null) {
            owner.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.start_failed_party"), true);
            return Result.failure(Failure.PLAYER_PARTY);
        }

        // toGappyList keeps empty slots as nulls, so slot positions stay available for the order
        // checks and for sorting the battle team.
        List<Pokemon> orderedSlots = playerParty.toGappyList();
        // On success this also caps and levels the party, and it runs before buildPlayerTeam and
        // the battle builder read the party.
        Optional<Component> partyError = validatePlayerParty(run, orderedSlots);
        if (partyError.isPresent()) {
            owner.displayClientMessage(partyError.get(), true);
            return Result.failure(Failure.PLAYER_PARTY);
        }

        // Only non-fainted members are kept, so a count other than three fails here even after
        // validation passed.
        List<BattlePokemon> playerTeam = buildPlayerTeam(playerParty, orderedSlots);
        if (playerTeam.size() != REQUIRED_PLAYER_PARTY_SIZE) {
            owner.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.start_failed_party"), true);
            return Result.failure(Failure.PLAYER_PARTY);
        }

        // The proxy holds copies of the trainer team; the visible TrialTrainerEntity is not itself
        // a battle participant.
        NPCEntity battleNpc = createBattleNpc(level, trainer, run, trainerTeam);
        if (battleNpc == null) {
            owner.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.start_failed_trainer"), true);
            return Result.failure(Failure.NPC_PROXY);
        }

        // A proxy the world refuses is discarded so it does not linger.
        if (!level.addFreshEntity(battleNpc)) {
            CobblemonCreatified.LOGGER.warn("[TrialBattleHelper] Failed to spawn battle NPC proxy for run {}", run.runId());
            battleNpc.remove(Entity.RemovalReason.DISCARDED);
            owner.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.start_failed_trainer"), true);
            return Result.failure(Failure.NPC_PROXY);
        }

        // The builder reports through callbacks, so the success branch stores the battle in an
        // AtomicReference that is read right after; null there means no battle was produced.
        BattleFormat format = BattleFormat.Companion.getGEN_9_SINGLES();
        AtomicReference<PokemonBattle> battleRef = new AtomicReference<>();
        BattleBuilder.INSTANCE.pvn(owner, battleNpc, run.runId(), format, false, false, playerParty)
                .ifSuccessful(battle -> {
                    battleRef.set(battle);
                    return Unit.INSTANCE;
                })
                .ifErrored(error -> {
                    error.sendTo(owner, component -> component);
                    CobblemonCreatified.LOGGER.warn("[TrialBattleHelper] Failed to start trainer battle for run {} due to {}", run.runId(), error.getErrors());
                    owner.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.start_failed_battle"), true);
                    return Unit.INSTANCE;
                });

        PokemonBattle battle = battleRef.get();
        if (battle == null) {
            CobblemonCreatified.LOGGER.debug("[TrialBattleHelper] BattleBuilder returned empty result for run {}", run.runId());
            // With no battle, the proxy already added to the world is discarded here.
            battleNpc.remove(Entity.RemovalReason.DISCARDED);
            return Result.failure(Failure.BATTLE_CREATION);
        }

        // The proxy lives only as long as the battle: this end handler discards it whatever the
        // outcome.
        battle.getOnEndHandlers().add(ignored -> {
            battleNpc.remove(Entity.RemovalReason.DISCARDED);
            return Unit.INSTANCE;
        });
        // Applied once at battle start, so bag options are removed from each player actor's first
        // set of responses.
        applyTrialBattleBagRestriction(battle);

        // Prioritize Mega responses (if supported) by reordering NPC responses.
        if (shouldAutoMega(run)) {
            try {
                // Only non-player actors are changed; the isForPlayer check also skips any actor
                // that represents the owner.
                for (BattleActor actor : battle.getActors()) {
                    if (actor == null || actor instanceof PlayerBattleActor) continue;
                    if (owner != null && actor.isForPlayer(owner)) continue;

                    var responses = actor.getResponses();
                    if (responses == null || responses.isEmpty()) continue;

                    // Produce a stable sorted copy where responses that look like MEGA/gimmick come first.
                    var list = new ArrayList<>(responses);
                    // Compares lower-cased class names: a response whose class name contains
                    // "gimmick" or "mega" sorts before one that does not, and two responses in the
                    // same group compare equal. List.sort is stable, so order within each group is
                    // kept; for example classes [A, MegaB, C] become [MegaB, A, C]. Null entries
                    // count as non-mega.
                    Comparator<ShowdownActionResponse> cmp = (a, b) -> {
                        String an = a != null ? a.getClass().getName().toLowerCase(Locale.ROOT) : "";
                        String bn = b != null ? b.getClass().getName().toLowerCase(Locale.ROOT) : "";
                        boolean am = an.contains("gimmick") || an.contains("mega");
                        boolean bm = bn.contains("gimmick") || bn.contains("mega");
                        if (am == bm) return 0;
                        return am ? -1 : 1;
                    };
                    list.sort(cmp);

                    // Apply reordered responses to the actor (best-effort).
                    if (!list.equals(responses)) {
                        actor.setActionResponses(list);
                    }

                    // Dynamax is switched off for the NPC actor whenever it was allowed.
                    if (actor.getCanDynamax()) {
                        // prefer not dynamaxing for trial fights
                        actor.setCanDynamax(false);
                    }

                    // Attempt to set mega flags on the request object where accessible.
                    try {
                        // The request's type is not known at compile time, so fields and setters
                        // are matched by name. Boolean fields, and one-argument boolean setters
                        // whose names contain "set" or "with", get true when the name contains
                        // "mega" and false when it contains "tera". A name containing both ends up
                        // false, because the tera write runs second. Each write swallows its own
                        // error, so one failure does not stop the rest.
                        var req = actor.getRequest();
                        if (req != null) {
                            // best-effort: set boolean fields containing 'mega' to true and those containing 'tera' to false.
                            var cls = req.getClass();
                            for (var f : cls.getDeclaredFields()) {
                                String n = f.getName().toLowerCase(Locale.ROOT);
                                f.setAccessible(true);
                                if (f.getType() == boolean.class || f.getType() == Boolean.class) {
                                    if (n.contains("mega")) {
                                        try { f.set(req, true); } catch (Throwable ignored) {}
                                    }
                                    if (n.contains("tera")) {
                                        try { f.set(req, false); } catch (Throwable ignored) {}
                                    }
                                }
                            }
                            // Same for single-argument boolean setters exposed by the request.
                            for (var m : cls.getDeclaredMethods()) {
                                String n = m.getName().toLowerCase(Locale.ROOT);
                                if ((n.contains("set") || n.contains("with")) && m.getParameterCount() == 1) {
                                    Class<?> p = m.getParameterTypes()[0];
                                    if (p == boolean.class || p == Boolean.class) {
                                        m.setAccessible(true);
                                        if (n.contains("mega")) {
                                            try { m.invoke(req, true); } catch (Throwable ignored) {}
                                        }
                                        if (n.contains("tera")) {
                                            try { m.invoke(req, false); } catch (Throwable ignored) {}
                                        }
                                    }
                                }
                            }
                            // Log available response classes for diagnostics
                            try {
                                // Logs at info level the class name of every response option the
                                // NPC actor holds after reordering.
                                var logResponses = actor.getResponses();
                                if (logResponses != null) {
                                    for (var o : logResponses) {
                                        CobblemonCreatified.LOGGER.info("[TrialBattleHelper] NPC response option: {}", o != null ? o.getClass().getName() : "null");
                                    }
                                }
                            } catch (Throwable ignored) {}
                        }
                    } catch (Throwable ignored) {
                        // swallow reflection errors - best effort only
                    }
                }
            } catch (Exception ex) {
                // Best-effort only; do not fail battle start
                CobblemonCreatified.LOGGER.debug("[TrialBattleHelper] Failed to prioritize Mega responses for NPC", ex);
            }
        }

        // Sent only on success, telling the player that bag items are unavailable in this battle.
        owner.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.bag_disabled"), true);
        return Result.success(battle);
    }

    /**
     * Returns true when any of the first partySize waves enables auto-mega for its own index.
     * Missing wave lists, null entries or any exception during lookup give false rather than
     * blocking the battle. Example: with partySize 3 and only wave 1 enabled, the result is true.
     */
    private static boolean shouldAutoMega(BossTrialRun run) {
        if (run == null || run.wavePlans() == null || run.wavePlans().isEmpty()) return false;
        // Check if any wave has trial settings that enable mega assignment.
        try {
            for (int i = 0; i < run.partySize(); i++) {
                BossTrialRun.WavePlan plan = run.wavePlans().get(i);
                if (plan != null && plan.entry() != null && plan.entry().trialSettings().autoMegaForWave(i)) return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Builds the hidden proxy. It takes the trainer's position and rotation and uses a tiny render
     * scale. It is invisible, silent, invulnerable and immobile, has no AI or gravity, and is
     * marked persistent so it is not despawned mid-battle. Its battle configuration allows
     * challenges, permits one battle at a time and disables healing afterwards. Returns null only
     * when the entity type fails to create an instance.
     */
    private static NPCEntity createBattleNpc(ServerLevel level, TrialTrainerEntity trainer, BossTrialRun run, List<Pokemon> team) {
        NPCEntity npc = CobblemonEntities.NPC.create(level);
        if (npc == null) {
            CobblemonCreatified.LOGGER.warn("[TrialBattleHelper] Unable to instantiate Cobblemon NPC for run {}", run.runId());
            return null;
        }
        npc.moveTo(trainer.getX(), trainer.getY(), trainer.getZ(), trainer.getYRot(), trainer.getXRot());
        assignStableNpcClass(npc);
        npc.setCustomName(Component.literal("Trial Boss"));
        npc.setCustomNameVisible(false);
        npc.setHideNameTag(true);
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

        // Each trainer Pokemon is copied into a new Pokemon placed at its list index, so no
        // instance is shared with the roster; null entries leave their slot empty.
        NPCPartyStore partyStore = new NPCPartyStore(npc);
        for (int index = 0; index < team.size(); index++) {
            Pokemon source = team.get(index);
            if (source == null) continue;
            int trialCap = resolveTrialLevelCap(source);
            Pokemon snapshot = new Pokemon();
            // The cap is set both before and after copyFrom, so the snapshot holds it during the
            // copy and still holds it afterwards.
            TrialLevelCapHolder snapshotHolder = snapshot instanceof TrialLevelCapHolder holder ? holder : null;
            if (trialCap > 0 && snapshotHolder != null) {
                snapshotHolder.creatified$setTrialLevelCap(trialCap);
            }
            snapshot.copyFrom(source);
            if (trialCap > 0 && snapshotHolder != null) {
                snapshotHolder.creatified$setTrialLevelCap(trialCap);
            }
            partyStore.set(index, snapshot);
        }
        npc.setParty(partyStore);
        return npc;
    }

    /**
     * Prefers the standard class. Otherwise it takes the first registered class, in registry
     * iteration order, whose id is non-null and is not cobblemon:dummy. If no class qualifies, the
     * NPC keeps the class it was created with.
     */
    private static void assignStableNpcClass(NPCEntity npc) {
        NPCClass stableClass = NPCClasses.getByIdentifier(DEFAULT_NPC_CLASS_ID);
        if (stableClass == null) {
            for (NPCClass candidate : NPCClasses.getClasses()) {
                if (candidate == null || candidate.getId() == null) {
                    continue;
                }
                if ("cobblemon:dummy".equals(candidate.getId().toString())) {
                    continue;
                }
                stableClass = candidate;
                break;
            }
        }
        if (stableClass != null) {
            npc.setNpc(stableClass);
            CobblemonCreatified.LOGGER.debug("[TrialBattleHelper] Assigned NPC class {}", stableClass.getId());
        } else {
            CobblemonCreatified.LOGGER.warn("[TrialBattleHelper] Could not resolve a non-dummy Cobblemon NPC class; leaving default class.");
        }
    }

    /**
     * Creates one Pokemon per index from 0 to partySize-1, each from its wave's per-index
     * properties. For each one it enforces the ability, sets the trial cap and boss level, then
     * enforces ability and moves again because the level step rebuilds the moveset, and finally
     * heals. A failed creation clears the roster and stops the loop, so the caller receives either
     * partySize Pokemon or none.
     */
    private static List<Pokemon> buildTrainerTeam(List<BossTrialRun.WavePlan> waves, BossTrialRun run) {
        List<Pokemon> roster = new ArrayList<>(run.partySize());
        for (int index = 0; index < run.partySize(); index++) {
            BossTrialRun.WavePlan wavePlan = waves.get(index);
            PokemonProperties properties = wavePlan.entry().instantiatePropertiesForWave(index);
            CobblemonCreatified.LOGGER.debug(
                    "[TrialBattleHelper] Run {} wave {} entry {} template ability '{}'",
                    run.runId(),
                    index,
                    wavePlan.entry().id(),
                    properties.getAbility()
            );
            Pokemon pokemon = properties.create();
            if (pokemon == null) {
                CobblemonCreatified.LOGGER.warn("[TrialBattleHelper] Failed to create trainer pokemon for wave {} in run {}", index, run.runId());
                roster.clear();
                break;
            }
            CobblemonCreatified.LOGGER.debug(
                    "[TrialBattleHelper] Run {} wave {} entry {} ability after create '{}'",
                    run.runId(),
                    index,
                    wavePlan.entry().id(),
                    describeAbility(pokemon)
            );
            CombatPropertyHelper.enforceConfiguredAbility(properties, pokemon, "run %s wave %s (trainer)".formatted(run.runId(), index));
            CobblemonCreatified.LOGGER.debug(
                    "[TrialBattleHelper] Run {} wave {} entry {} ability after enforce '{}'",
                    run.runId(),
                    index,
                    wavePlan.entry().id(),
                    describeAbility(pokemon)
            );
            // The cap is the larger of the configured base level and the wave minimum;
            // applyBossLevel works out the same value and sets it again.
            applyTrialLevelCap(pokemon, Math.max(Config.trialBossBaseLevel, wavePlan.entry().trialSettings().minLevelForWave(index)));
            applyBossLevel(pokemon, wavePlan.entry().trialSettings().minLevelForWave(index));
            CombatPropertyHelper.enforceConfiguredAbility(properties, pokemon, "run %s wave %s (trainer)".formatted(run.runId(), index));
            CombatPropertyHelper.enforceConfiguredMoves(properties, pokemon, "run %s wave %s (trainer)".formatted(run.runId(), index));
            CobblemonCreatified.LOGGER.debug(
                    "[TrialBattleHelper] Run {} wave {} entry {} ability after level application '{}'",
                    run.runId(),
                    index,
                    wavePlan.entry().id(),
                    describeAbility(pokemon)
            );
            // Healing comes last, so the boss starts at full health whatever health fraction the
            // level change left.
            pokemon.heal();
            roster.add(pokemon);
        }
        return roster;
    }

    /**
     * Gives an ability label for debug logs. It returns the template name when that name is
     * non-empty, otherwise the ability's toString, and "null" when the Pokemon or its ability is
     * missing.
     */
    private static String describeAbility(Pokemon pokemon) {
        if (pokemon == null) {
            return "null";
        }
        Ability ability = pokemon.getAbility();
        if (ability == null) {
            return "null";
        }
        AbilityTemplate template = ability.getTemplate();
        if (template != null) {
            String name = template.getName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return ability.toString();
    }

    /**
     * Maps each slot Pokemon's UUID to its slot index, takes the first three live battle Pokemon
     * from toBattleTeam, then sorts them by slot. Pokemon whose UUID is not in the map sort last
     * through Integer.MAX_VALUE. Example: slots [A, B, C] with toBattleTeam yielding C, A, B give
     * the team A, B, C.
     */
    private static List<BattlePokemon> buildPlayerTeam(PlayerPartyStore party, List<Pokemon> orderedSlots) {
        Map<UUID, Integer> slotOrder = new HashMap<>();
        for (int index = 0; index < orderedSlots.size(); index++) {
            Pokemon pokemon = orderedSlots.get(index);
            if (pokemon != null) {
                slotOrder.put(pokemon.getUuid(), index);
            }
        }

        List<BattlePokemon> team = new ArrayList<>();
        for (BattlePokemon battlePokemon : party.toBattleTeam()) {
            // Entries without an effected Pokemon or with 0 HP are skipped, so a fainted member
            // leaves the team short of three.
            if (battlePokemon == null || battlePokemon.getEffectedPokemon() == null) {
                continue;
            }
            if (battlePokemon.getEffectedPokemon().getCurrentHealth() <= 0) {
                continue;
            }
            team.add(battlePokemon);
            if (team.size() >= REQUIRED_PLAYER_PARTY_SIZE) {
                break;
            }
        }

        team.sort(Comparator.comparingInt(bp -> slotOrder.getOrDefault(bp.getOriginalPokemon().getUuid(), Integer.MAX_VALUE)));
        return team;
    }

    public static void applyTrialBattleBagRestriction(PokemonBattle battle) {
        if (battle == null) {
            return;
        }
        for (BattleActor actor : battle.getActors()) {
            disableTrialBagForActor(actor);
        }
    }

    /**
     * Acts only on player actors that implement the restriction holder. It sets their disabled
     * flag, then removes every BagItemActionResponse from the actor's current response list in
     * place and logs each removal.
     */
    private static void disableTrialBagForActor(BattleActor actor) {
        if (!(actor instanceof PlayerBattleActor) || !(actor instanceof TrialBattleBagRestrictionHolder holder)) {
            return;
        }
        holder.creatified$setTrialBagDisabled(true);
        List<ShowdownActionResponse> responses = actor.getResponses();
        if (responses != null && !responses.isEmpty()) {
            responses.removeIf(response -> {
                boolean isBag = response instanceof BagItemActionResponse;
                if (isBag) {
                    CobblemonCreatified.LOGGER.debug(
                        "[TrialBattleHelper] Removing bag response {} from actor {}",
                        response.getClass().getName(),
                        actor.getUuid()
                    );
                }
                return isBag;
            });
        }
        CobblemonCreatified.LOGGER.debug("[TrialBattleHelper] Disabled trial bag for actor {} ({} responses remaining)", actor.getUuid(), responses != null ? responses.size() : 0);
    }

    /**
     * Checks in order: exactly three Pokemon, all three in slots 0 to 2, nothing beyond slot 2,
     * and none fainted. It returns the first failing message; otherwise it caps each Pokemon at
     * 100, rewrites any level that differs, and returns empty. Example: the gappy list [A, null,
     * B, C, null, null] holds three Pokemon, but slot 1 is empty, so the order message is
     * returned.
     */
    private static Optional<Component> validatePlayerParty(BossTrialRun run, List<Pokemon> orderedSlots) {
        List<Pokemon> active = new ArrayList<>();
        for (Pokemon pokemon : orderedSlots) {
            if (pokemon != null) {
                active.add(pokemon);
            }
        }
        if (active.size() != REQUIRED_PLAYER_PARTY_SIZE) {
            return Optional.of(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.party_size_requirement", REQUIRED_PLAYER_PARTY_SIZE));
        }
        for (int index = 0; index < REQUIRED_PLAYER_PARTY_SIZE; index++) {
            if (orderedSlots.get(index) == null) {
                return Optional.of(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.party_order_requirement", REQUIRED_PLAYER_PARTY_SIZE));
            }
        }
        for (int index = REQUIRED_PLAYER_PARTY_SIZE; index < orderedSlots.size(); index++) {
            if (orderedSlots.get(index) != null) {
                return Optional.of(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.party_order_requirement", REQUIRED_PLAYER_PARTY_SIZE));
            }
        }
        // Every Pokemon is checked for fainting before any is capped and set to level 100, so a
        // refused party is left unchanged.
        for (Pokemon pokemon : active) {
            if (pokemon.getCurrentHealth() <= 0) {
                return Optional.of(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.party_health_requirement"));
            }
        }
        for (Pokemon pokemon : active) {
            // The cap is set before the level comparison, so a Pokemon already at 100 still
            // receives the trial cap.
            applyTrialLevelCap(pokemon, REQUIRED_PLAYER_LEVEL);
            int currentLevel = pokemon.getLevel();
            if (currentLevel != REQUIRED_PLAYER_LEVEL) {
                adjustPokemonLevel(pokemon, REQUIRED_PLAYER_LEVEL);
            }
        }
        return Optional.empty();
    }

    /**
     * Null signals that Cobblemon's storage manager is unavailable; the caller reports it as a
     * party failure.
     */
    private static PlayerPartyStore resolvePlayerParty(ServerPlayer owner) {
        PokemonStoreManager storage = Cobblemon.INSTANCE.getStorage();
        if (storage == null) {
            CobblemonCreatified.LOGGER.warn("[TrialBattleHelper] Cobblemon storage unavailable when resolving party for {}", owner.getUUID());
            return null;
        }
        return storage.getParty(owner);
    }

    /**
     * Returns the holder's cap when it is positive, else -1, which createBattleNpc reads as no cap
     * to carry over.
     */
    private static int resolveTrialLevelCap(Pokemon pokemon) {
        if (pokemon instanceof TrialLevelCapHolder holder) {
            int cap = holder.creatified$getTrialLevelCap();
            if (cap > 0) {
                return cap;
            }
        }
        return -1;
    }

    /**
     * Sets a trainer Pokemon to max(base level, wave minimum) without lowering a Pokemon that is
     * already higher. Example: with base 50 and wave minimum 60, a Pokemon created at 55 gets cap
     * 60 and level 60, while one created at 70 gets cap 60 and stays at 70. Experience is reset to
     * the target level's threshold even when the level does not change, and health keeps its
     * fraction as in adjustPokemonLevel.
     */
    private static void applyBossLevel(Pokemon pokemon, int minLevel) {
        try {
            int configuredLevel = Math.max(Config.trialBossBaseLevel, minLevel);
            applyTrialLevelCap(pokemon, configuredLevel);
            int targetLevel = Math.max(configuredLevel, pokemon.getLevel());
            int maxHealth = pokemon.getMaxHealth();
            float healthRatio = maxHealth > 0 ? (float) pokemon.getCurrentHealth() / maxHealth : 1.0F;
            POKEMON_LEVEL_FIELD.setInt(pokemon, targetLevel);
            int experienceForLevel = pokemon.getExperienceGroup().getExperience(targetLevel);
            SET_EXPERIENCE_COMMON.invoke(pokemon, experienceForLevel);
            pokemon.initializeMoveset(true);
            int newMaxHealth = pokemon.getMaxHealth();
            // When the new max is 0, health is set to that 0 instead of to the level.
            int clampedHealth = newMaxHealth > 0 ? Math.max(1, Math.round(healthRatio * newMaxHealth)) : newMaxHealth;
            pokemon.setCurrentHealth(clampedHealth);
            CobblemonCreatified.LOGGER.debug("[TrialBattleHelper] Applied trial boss level {}", targetLevel);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            CobblemonCreatified.LOGGER.warn("[TrialBattleHelper] Failed to apply boss level override", exception);
        }
    }

    /**
     * NONE marks success; every other value names the startTrainerBattle check that stopped the
     * battle.
     */
    public enum Failure {
        NONE,
        NO_WAVES,
        TRAINER_ENTITY,
        TRAINER_ROSTER,
        PLAYER_PARTY,
        NPC_PROXY,
        BATTLE_CREATION
    }

    /**
     * Built through the two factories, battle is present exactly when failure is NONE; success
     * needs a non-null battle, because Optional.of throws on null.
     */
    public record Result(Optional<PokemonBattle> battle, Failure failure) {
        public static Result success(PokemonBattle battle) {
            return new Result(Optional.of(battle), Failure.NONE);
        }

        public static Result failure(Failure failure) {
            return new Result(Optional.empty(), failure);
        }
    }
}
