/*
 * Enforces tower-run rules by hooking NeoForge player and server events and Cobblemon battle
 * events. register() puts the static @SubscribeEvent handlers on the NeoForge bus and subscribes
 * three battle callbacks. Each handler finds the run session in TowerRunManager, by player UUID or
 * by battle id, and passes work to that session's spawner through withSpawner. While a run is
 * active, medicine items cannot be used on right-click or on entities. Shift-right-clicking the
 * tower key flips a pause flag stored on the stack. Logout and server shutdown remove tower NPC
 * proxies in every level.
 */
package cobblemon.creatified.event;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.block.entity.PokemonTrialSpawnerBlockEntity;
import cobblemon.creatified.item.ModItems;
import cobblemon.creatified.item.TowerKeyItem;
import cobblemon.creatified.spawner.tower.TowerRunManager;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;

import java.util.UUID;

import kotlin.Unit;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

public final class TowerEvents {

    /**
     * Cobblemon item tags whose members count as medicine; shouldBlockMedicine tests a stack
     * against all five tags and one item matched by id.
     */
    private static final TagKey<Item> REMEDIES_TAG = TagKey.create(Registries.ITEM, ResourceLocation.parse("cobblemon:remedies"));
    private static final TagKey<Item> ETHERS_TAG = TagKey.create(Registries.ITEM, ResourceLocation.parse("cobblemon:ethers"));
    private static final TagKey<Item> RESTORES_TAG = TagKey.create(Registries.ITEM, ResourceLocation.parse("cobblemon:restores"));
    private static final TagKey<Item> REVIVES_TAG = TagKey.create(Registries.ITEM, ResourceLocation.parse("cobblemon:revives"));
    private static final TagKey<Item> POTIONS_TAG = TagKey.create(Registries.ITEM, ResourceLocation.parse("cobblemon:potions"));

    private TowerEvents() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.register(TowerEvents.class);

        CobblemonEvents.BATTLE_STARTED_POST.subscribe(Priority.NORMAL, event -> {
            handleBattleStarted(event);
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
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Only server-side players pass this check, so blocking and messaging happen on the server
        // and the client-side event falls through.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!shouldBlockMedicine(player, event.getItemStack())) {
            return;
        }
        CobblemonCreatified.LOGGER.debug("[TowerBag] Blocking item use {} for player {} during tower run",
                BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem()), player.getUUID());
        // Both the FAIL result and the cancel flag are set so the item's own use does not run. The
        // message then shows in the action bar, because the overlay flag is true.
        event.setCancellationResult(InteractionResult.FAIL);
        event.setCanceled(true);
        player.displayClientMessage(Component.translatable("message.cobblemoncreatified.tower.no_medicine"), true);
    }

    /**
     * Shift + Right-click with the Tower Key toggles the tower pause request.
     */
    @SubscribeEvent
    public static void onTowerKeyPause(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        // Any stack other than the tower key is ignored here, so this handler and the medicine
        // handler can share the same event type.
        if (stack == null || stack.isEmpty() || !stack.is(ModItems.TOWER_KEY.get())) {
            return;
        }
        if (!player.isShiftKeyDown()) {
            return;
        }
        // The stored flag is simply inverted. For example, an unarmed key becomes armed and
        // requests a pause. An armed key becomes unarmed and cancels it. The flag, sound and
        // banner change even when the player has no session, because only the spawner calls sit
        // inside ifPresent.
        boolean armed = TowerKeyItem.isPauseArmed(stack);
        boolean newState = !armed;
        TowerKeyItem.setPauseArmed(stack, newState);

        if (newState) {
            // toggling on, request the pause.
            TowerRunManager.optional(player.getUUID()).ifPresent(session ->
                    TowerRunManager.withSpawner(session, (level, spawner) -> spawner.requestTowerPause(level, player))
            );
            // A higher pitch (1.3) marks toggling on and a lower one (0.8) marks toggling off,
            // with the same sound both times.
            player.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.8F, 1.3F);
            sendBanner(player, Component.translatable("message.cobblemoncreatified.tower.pause_toggle_on"));
        } else {
            // toggling off, cancel the pause.
            TowerRunManager.optional(player.getUUID()).ifPresent(session ->
                    TowerRunManager.withSpawner(session, (level, spawner) -> spawner.cancelTowerPause(player))
            );
            player.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.8F, 0.8F);
            sendBanner(player, Component.translatable("message.cobblemoncreatified.tower.pause_toggle_off"));
        }

        // Cancelling with SUCCESS consumes the click, so the key's normal right-click behaviour
        // does not also fire.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Ignores null arguments and shows the text as an action-bar overlay rather than a chat line.
     */
    private static void sendBanner(ServerPlayer player, Component key) {
        if (player == null || key == null) {
            return;
        }
        player.displayClientMessage(key, true);
    }

    /**
     * Uses the same medicine check as onRightClickItem, applied when the player uses a held item
     * on an entity. Unlike the right-click path, it sends no message.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!shouldBlockMedicine(player, event.getItemStack())) {
            return;
        }
        CobblemonCreatified.LOGGER.debug("[TowerBag] Blocking entity interact medicine {} for player {} during tower run",
                BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem()), player.getUUID());
        event.setCancellationResult(InteractionResult.FAIL);
        event.setCanceled(true);
    }

    /**
     * Variant of onEntityInteract for interactions aimed at a specific point on an entity; it
     * blocks the same items.
     */
    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!shouldBlockMedicine(player, event.getItemStack())) {
            return;
        }
        CobblemonCreatified.LOGGER.debug("[TowerBag] Blocking targeted entity interact medicine {} for player {} during tower run",
                BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem()), player.getUUID());
        event.setCancellationResult(InteractionResult.FAIL);
        event.setCanceled(true);
    }

    private static void handleBattleStarted(BattleStartedEvent.Post event) {
        PokemonBattle battle = event.getBattle();
        if (battle == null) {
            return;
        }
        // Battles are linked to runs by battle id, so battles outside any run find no session and
        // are ignored.
        TowerRunManager.optionalByBattle(battle.getBattleId()).ifPresent(session ->
                TowerRunManager.withSpawner(session, (level, spawner) -> spawner.onTowerBattleStarted(level, battle))
        );
    }

    private static void handleBattleVictory(BattleVictoryEvent event) {
        PokemonBattle battle = event.getBattle();
        if (battle == null) {
            return;
        }
        TowerRunManager.optionalByBattle(battle.getBattleId()).ifPresent(session -> {
            // The player counts as the winner if any winning actor is a player actor carrying the
            // session owner's UUID. A winners list holding only NPC actors gives false.
            boolean playerWon = event.getWinners().stream().anyMatch(actor -> actorRepresentsPlayer(actor, session.playerId()));
            TowerRunManager.withSpawner(session, (level, spawner) -> spawner.onTowerBattleFinished(level, battle, playerWon));
        });
    }

    private static void handleBattleFled(BattleFledEvent event) {
        PokemonBattle battle = event.getBattle();
        if (battle == null) {
            return;
        }
        // Fleeing is reported to the spawner as a finished battle with playerWon set to false, the
        // same as a loss.
        TowerRunManager.optionalByBattle(battle.getBattleId()).ifPresent(session ->
                TowerRunManager.withSpawner(session, (level, spawner) -> spawner.onTowerBattleFinished(level, battle, false))
        );
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The spawner gets to handle the logout first, while the session can still be found by
        // UUID.
        TowerRunManager.optional(player.getUUID()).ifPresent(session ->
                TowerRunManager.withSpawner(session, (level, spawner) -> spawner.handleTowerLogout(level, player))
        );

        // also remove this player's tower NPC proxies in every level.
        for (ServerLevel level : player.server.getAllLevels()) {
            // Proxy cleanup runs even when no session exists, so proxies left behind for this
            // player are also removed.
            PokemonTrialSpawnerBlockEntity.cleanupTowerNpcProxiesForPlayer(level, player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // On shutdown, every tower NPC proxy in every level is removed, regardless of player.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            PokemonTrialSpawnerBlockEntity.cleanupAllTowerNpcProxies(level);
        }
    }

    /**
     * Returns false for a null player, a null or empty stack, or a player with no active run.
     * Otherwise it returns true when the stack is in any of the five tags or is moomoo milk. For
     * example, a tagged potion is blocked during a run and allowed outside one.
     */
    private static boolean shouldBlockMedicine(ServerPlayer player, ItemStack stack) {
        if (player == null || stack == null || stack.isEmpty()) {
            return false;
        }
        if (!TowerRunManager.isActive(player.getUUID())) {
            return false;
        }
        return stack.is(REMEDIES_TAG)
                || stack.is(ETHERS_TAG)
                || stack.is(RESTORES_TAG)
                || stack.is(REVIVES_TAG)
                || stack.is(POTIONS_TAG)
                || isMoomooMilk(stack);
    }

    private static boolean isMoomooMilk(ItemStack stack) {
        // Matches the item by exact namespace and path on its registry id rather than by tag.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && "cobblemon".equals(id.getNamespace()) && "moomoo_milk".equals(id.getPath());
    }

    private static boolean actorRepresentsPlayer(BattleActor actor, UUID playerId) {
        // The pattern match gives false for any actor that is not a PlayerBattleActor, such as an
        // NPC. It gives true only when that actor's UUID list holds the given id.
        return actor instanceof PlayerBattleActor playerActor && playerActor.getPlayerUUIDs().contains(playerId);
    }
}
