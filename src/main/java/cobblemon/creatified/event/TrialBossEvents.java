/*
 * Ties boss trial runs kept by BossTrialRunManager to Cobblemon battle events and NeoForge player
 * interaction events. Each battle handler finds a run by battle id, reaches the run's spawner
 * block entity through withSpawner and passes on faints, results, flees and battle starts; after a
 * victory or a flee it also clears the battle id. Right-click handlers turn a vanilla trial
 * spawner into the Pokémon trial spawner when a master ball is used on it, and spend key items to
 * activate that spawner. The other listeners cancel medicine use by a player who owns an active
 * run, and nothing here runs until register is called.
 */
package cobblemon.creatified.event;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.block.ModBlocks;
import cobblemon.creatified.block.entity.PokemonTrialSpawnerBlockEntity;
import cobblemon.creatified.spawner.BossTrialRunManager;
import cobblemon.creatified.spawner.TrialBattleHelper;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;

import kotlin.Unit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrialSpawnerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Cobblemon battle-related event wiring for the custom boss trial spawner block.
 */
public final class TrialBossEvents {
    /**
     * Read once when the class loads; when either mod id is loaded, every actor in a trial battle
     * has Dynamax turned off when the battle starts.
     */
    private static final boolean HAS_SHOWDOWN = ModList.get().isLoaded("cobblemon_showdown")
            || ModList.get().isLoaded("mega_showdown");

    /**
     * Only the id is kept here; the item itself is looked up in the registry on each click.
     */
    private static final ResourceLocation MASTER_BALL_ID = ResourceLocation.parse("cobblemon:master_ball");

    /**
     * These five item tags, together with moomoo milk, make up the medicine that
     * shouldBlockMedicine refuses to a player who owns a run.
     */
    private static final TagKey<Item> REMEDIES_TAG = TagKey.create(Registries.ITEM, ResourceLocation.parse("cobblemon:remedies"));
    private static final TagKey<Item> ETHERS_TAG = TagKey.create(Registries.ITEM, ResourceLocation.parse("cobblemon:ethers"));
    private static final TagKey<Item> RESTORES_TAG = TagKey.create(Registries.ITEM, ResourceLocation.parse("cobblemon:restores"));
    private static final TagKey<Item> REVIVES_TAG = TagKey.create(Registries.ITEM, ResourceLocation.parse("cobblemon:revives"));
    private static final TagKey<Item> POTIONS_TAG = TagKey.create(Registries.ITEM, ResourceLocation.parse("cobblemon:potions"));

    private TrialBossEvents() {}

    /**
     * Each Cobblemon handler returns Unit.INSTANCE because the subscribe API takes a Kotlin
     * function. Fainted is subscribed at HIGH priority and the other three at NORMAL. The two
     * right-click-block listeners are added in this order, converter first.
     */
    public static void register() {
        CobblemonEvents.BATTLE_FAINTED.subscribe(Priority.HIGH, event -> {
            handleBattleFainted(event);
            return Unit.INSTANCE;
        });
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, event -> {
            handleBattleVictory(event);
            return Unit.INSTANCE;
        });
        CobblemonEvents.BATTLE_FLED.subscribe(Priority.NORMAL, event -> {
            handleBattleFled(event);
            return Unit.INSTANCE;
        });
        CobblemonEvents.BATTLE_STARTED_POST.subscribe(Priority.NORMAL, event -> {
            handleBattleStarted(event);
            return Unit.INSTANCE;
        });

        NeoForge.EVENT_BUS.addListener(TrialBossEvents::onRightClickTrialSpawner);
        NeoForge.EVENT_BUS.addListener(TrialBossEvents::onRightClickPokemonTrialSpawner);
        NeoForge.EVENT_BUS.addListener(TrialBossEvents::onRightClickItemDuringTrial);
        NeoForge.EVENT_BUS.addListener(TrialBossEvents::onEntityInteractDuringTrial);
        NeoForge.EVENT_BUS.addListener(TrialBossEvents::onEntityInteractSpecificDuringTrial);
    }

    /**
     * Battles with no run are skipped by ifRunByBattle. A faint counts only if a killed Pokémon is
     * present and its actor is not a player actor, so the spawner hears only about trainer-side
     * faints.
     */
    private static void handleBattleFainted(BattleFaintedEvent event) {
        PokemonBattle battle = event.getBattle();
        BossTrialRunManager.ifRunByBattle(battle.getBattleId(), run -> {
            var killed = event.getKilled();
            if (killed != null && !(killed.getActor() instanceof PlayerBattleActor)) {
                BossTrialRunManager.withSpawner(run, (level, spawner) -> spawner.onTrainerPokemonFainted(level, run));
            }
        });
    }

    /**
     * The winners and losers counts are logged for every battle, whether or not it belongs to a
     * run.
     */
    private static void handleBattleVictory(BattleVictoryEvent event) {
        PokemonBattle battle = event.getBattle();
        CobblemonCreatified.LOGGER.info("[TrialEvents] Victory event for battle {} (winners={}, losers={})",
                battle.getBattleId(), event.getWinners().size(), event.getLosers().size());
        BossTrialRunManager.ifRunByBattle(battle.getBattleId(), run -> {
            BossTrialRunManager.withSpawner(run, (level, spawner) -> {
                // The owner lost only if some loser is a player actor whose UUIDs include the run
                // owner. Any other result counts as a victory, including an empty losers list or a
                // run whose ownerId is null.
                boolean playerLost = event.getLosers().stream()
                        .anyMatch(actor -> actor instanceof PlayerBattleActor playerActor
                                && playerActor.getPlayerUUIDs().contains(run.ownerId()));
                // The owner is null when ownerId is null or that player is not online, and it is
                // passed to onTrainerBattleVictory as it is.
                ServerPlayer owner = run.ownerId() != null
                        ? level.getServer().getPlayerList().getPlayer(run.ownerId())
                        : null;
                if (playerLost) {
                    spawner.onPlayerDefeated(level, run);
                } else {
                    spawner.onTrainerBattleVictory(level, run, owner);
                }
            });
            // This runs after the spawner has been told the result, so the callback above still
            // sees the battle linked to the run.
            BossTrialRunManager.clearBattle(battle.getBattleId());
        });
    }

    private static void handleBattleFled(BattleFledEvent event) {
        PokemonBattle battle = event.getBattle();
        CobblemonCreatified.LOGGER.info("[TrialEvents] Fled event for battle {}", battle.getBattleId());
        BossTrialRunManager.ifRunByBattle(battle.getBattleId(), run -> {
            BossTrialRunManager.withSpawner(run, (level, spawner) -> spawner.onPlayerFled(level, run));
            BossTrialRunManager.clearBattle(battle.getBattleId());
        });
    }

    /**
     * Counting walks getActors only to fill the log line; the count is not used afterwards.
     */
    private static void handleBattleStarted(BattleStartedEvent.Post event) {
        PokemonBattle battle = event.getBattle();
        int actorCount = 0;
        for (BattleActor ignored : battle.getActors()) {
            actorCount++;
        }
        CobblemonCreatified.LOGGER.info("[TrialEvents] Battle started post for id {} with {} actors", battle.getBattleId(), actorCount);
        BossTrialRunManager.ifRunByBattle(battle.getBattleId(), run -> {
            if (HAS_SHOWDOWN) {
                battle.getActors().forEach(actor -> actor.setCanDynamax(false));
            }
            // The bag restriction and the Dynamax change are applied before the spawner is told
            // the battle has started.
            TrialBattleHelper.applyTrialBattleBagRestriction(battle);
            BossTrialRunManager.withSpawner(run, (level, spawner) -> spawner.onBattleStarted(level, run, battle));
        });
    }

    /**
     * Only acts on the server, when the held stack is the master ball and the clicked block is a
     * vanilla trial spawner. Nothing is consumed if setBlock fails.
     */
    private static void onRightClickTrialSpawner(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Looked up on each click: this class loads while the mod is built, before any item is
        // registered. With no cobblemon:master_ball item the conversion does nothing.
        Item masterBallItem = BuiltInRegistries.ITEM.getOptional(MASTER_BALL_ID).orElse(null);
        if (masterBallItem == null) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty() || !stack.is(masterBallItem)) {
            return;
        }
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        if (!state.is(Blocks.TRIAL_SPAWNER)) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The STATE and OMINOUS values are copied when present, so the new block keeps the vanilla
        // spawner's phase and ominous flag instead of reverting to its defaults.
        BlockState newState = ModBlocks.POKEMON_TRIAL_SPAWNER.get().defaultBlockState();
        if (state.hasProperty(TrialSpawnerBlock.STATE)) {
            newState = newState.setValue(TrialSpawnerBlock.STATE, state.getValue(TrialSpawnerBlock.STATE));
        }
        if (state.hasProperty(TrialSpawnerBlock.OMINOUS)) {
            newState = newState.setValue(TrialSpawnerBlock.OMINOUS, state.getValue(TrialSpawnerBlock.OMINOUS));
        }
        if (!level.setBlock(pos, newState, Block.UPDATE_ALL)) {
            return;
        }
        // The block entity is read after setBlock so that it is the one belonging to the new
        // block.
        var blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof PokemonTrialSpawnerBlockEntity spawner) {
            spawner.tryInsertMasterBall(player, stack);
        }
        // One master ball is used up per conversion; players with instabuild, as in creative mode,
        // keep theirs.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        // Denying block and item use and cancelling with SUCCESS stops vanilla handling of this
        // click, so the ball is not also thrown or used.
        event.setUseBlock(TriState.FALSE);
        event.setUseItem(TriState.FALSE);
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Only a server player clicking a Pokémon trial spawner block entity with a non-empty stack
     * that the spawner accepts as a key item goes on to tryActivate.
     */
    private static void onRightClickPokemonTrialSpawner(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        BlockPos pos = event.getPos();
        var blockEntity = level.getBlockEntity(pos);
        if (!(blockEntity instanceof PokemonTrialSpawnerBlockEntity spawner)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty()) {
            return;
        }
        // The id is taken before the key check but only used as the item argument to tryActivate.
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!spawner.isPotentialKeyItem(stack)) {
            return;
        }
        // The clicked face, exact hit point and player yaw are passed so the spawner can respond
        // to where and how it was clicked.
        PokemonTrialSpawnerBlockEntity.InteractionResultWrapper result = spawner.tryActivate(player, event.getFace(), event.getHitVec().getLocation(), player.getYRot(), itemId);
        if (!result.success()) {
            return;
        }
        // One item is spent only when activation succeeds, and none in instabuild mode.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        event.setUseBlock(TriState.FALSE);
        event.setUseItem(TriState.FALSE);
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Covers plain item use, such as drinking or using an item in the air, and cancels it with
     * FAIL when shouldBlockMedicine matches.
     */
    private static void onRightClickItemDuringTrial(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getLevel() instanceof ServerLevel)) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (!shouldBlockMedicine(player, stack)) {
            return;
        }
        CobblemonCreatified.LOGGER.debug("[TrialBag] Blocking item use {} for player {} during trial",
                BuiltInRegistries.ITEM.getKey(stack.getItem()), player.getUUID());
        event.setCancellationResult(InteractionResult.FAIL);
        event.setCanceled(true);
    }

    /**
     * Covers using the held item on an entity; the same medicine rule is applied.
     */
    private static void onEntityInteractDuringTrial(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getLevel() instanceof ServerLevel)) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (!shouldBlockMedicine(player, stack)) {
            return;
        }
        CobblemonCreatified.LOGGER.debug("[TrialBag] Blocking entity interact medicine {} for player {} during trial",
                BuiltInRegistries.ITEM.getKey(stack.getItem()), player.getUUID());
        event.setCancellationResult(InteractionResult.FAIL);
        event.setCanceled(true);
    }

    /**
     * Covers interactions aimed at a point on an entity; a separate listener is needed because
     * this event is separate from EntityInteract.
     */
    private static void onEntityInteractSpecificDuringTrial(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!(event.getLevel() instanceof ServerLevel)) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (!shouldBlockMedicine(player, stack)) {
            return;
        }
        CobblemonCreatified.LOGGER.debug("[TrialBag] Blocking targeted entity interact medicine {} for player {} during trial",
                BuiltInRegistries.ITEM.getKey(stack.getItem()), player.getUUID());
        event.setCancellationResult(InteractionResult.FAIL);
        event.setCanceled(true);
    }

    /**
     * An empty stack is never blocked, and neither is any stack held by a player with no run. For
     * example, an item in cobblemon:potions is refused while the player owns a run and allowed
     * once getByOwner is empty again.
     */
    private static boolean shouldBlockMedicine(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (BossTrialRunManager.getByOwner(player.getUUID()).isEmpty()) {
            return false;
        }
        return stack.is(REMEDIES_TAG)
                || stack.is(ETHERS_TAG)
                || stack.is(RESTORES_TAG)
                || stack.is(REVIVES_TAG)
                || stack.is(POTIONS_TAG)
                || isMoomooMilk(stack);
    }

    /**
     * Moomoo milk is matched by its registry id, as it is checked apart from the five tags; a null
     * id simply returns false.
     */
    private static boolean isMoomooMilk(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && "cobblemon".equals(id.getNamespace()) && "moomoo_milk".equals(id.getPath());
    }
}
