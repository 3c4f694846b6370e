package cobblemon.creatified.repel;

import cobblemon.creatified.config.RepelConfig;
import cobblemon.creatified.item.RepelBlockItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.event.CurioChangeEvent;

/**
 * Server-side tracker that caches which players currently have an <em>active</em>
 * Repel Charm (inventory, offhand, or Curios).
 *
 * <p>This class contains only event wiring + state caching logic.</p>
 */
public final class ActiveRepelTracker {
    /* ---------- State ---------- */

    /** Players whose combined inventory/curios/cursor show an active charm. */
    private static final Set<UUID> ACTIVE_PLAYERS = ConcurrentHashMap.newKeySet();

    /** Cursor-held activity mirror. */
    private static final Set<UUID> CURSOR_ACTIVE = ConcurrentHashMap.newKeySet();

    /**
     * One listener per player UUID, reused across every menu so the same instance can later be
     * removed. Entries are dropped on logout and on death.
     */
    private static final Map<UUID, ContainerListener> CONTAINER_LISTENERS = new ConcurrentHashMap<>();

    private ActiveRepelTracker() {}

    /* ==================== Public API ==================== */

    /**
     * Recompute and update the cache for a single player immediately.
     * Geometric in-range checks are intentionally NOT baked here.
     */
    public static void recalculateNow(final ServerPlayer player) {
        // Server-only state: client calls and null players are ignored.
        if (player == null || player.level().isClientSide()) return;

        final UUID id = player.getUUID();
        final boolean activeInventory = hasActiveRepelStack(player);
        // The carried stack is not in inventory items, offhand or curios, so it is tracked
        // separately in CURSOR_ACTIVE.
        final boolean activeCursor = CURSOR_ACTIVE.contains(id);

        // Active if either source holds a charm. Set add and remove are idempotent, so repeated
        // calls are harmless.
        if (!(activeInventory || activeCursor)) {
            ACTIVE_PLAYERS.remove(id);
        } else {
            ACTIVE_PLAYERS.add(id);
        }
    }

    /** Convenience hook called by items when their on/off state toggles. */
    public static void onItemToggle(final ServerPlayer player, final boolean nowActive) {
        recalculateNow(player);
    }

    /* ==================== Event wiring ====================
       Keep these small; heavy work lives in recalculateNow.
       ====================================================== */

    @SubscribeEvent
    public static void onPlayerLogin(final PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            // Listening on inventoryMenu catches changes to the player's own slots even when no
            // container is open.
            attachListener(sp, sp.inventoryMenu);
            recalculateNow(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(final PlayerEvent.PlayerLoggedOutEvent e) {
        final var p = e.getEntity();
        if (!(p instanceof ServerPlayer sp) || p.level().isClientSide()) return;
        removeAllListeners(sp);
        final UUID id = sp.getUUID();
        ACTIVE_PLAYERS.remove(id);
        CURSOR_ACTIVE.remove(id);
    }

    @SubscribeEvent
    public static void onPlayerClone(final PlayerEvent.Clone e) {
        // Dimension travel also clones the player. Only death clears the cache and listeners.
        if (!e.isWasDeath()) return; // Only clear on death; keep across dimension travel
        final var orig = e.getOriginal();
        // Listeners are removed from the original entity, because its menus are the ones holding
        // them.
        if (!(orig instanceof ServerPlayer sp) || orig.level().isClientSide()) return;
        removeAllListeners(sp);
        final UUID id = orig.getUUID();
        ACTIVE_PLAYERS.remove(id);
        CURSOR_ACTIVE.remove(id);
        // The respawned player's inventory menu gets a listener of its own.
        if (e.getEntity() instanceof ServerPlayer respawned) attachListener(respawned, respawned.inventoryMenu);
    }

    @SubscribeEvent
    public static void onContainerOpen(final PlayerContainerEvent.Open e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            attachListener(sp, e.getContainer());
            recalculateNow(sp);
        }
    }

    @SubscribeEvent
    public static void onContainerClose(final PlayerContainerEvent.Close e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            // Only this menu is detached. The map entry is kept so the same listener can be reused
            // for the next menu.
            detachListener(sp, e.getContainer());
            recalculateNow(sp);
        }
    }

    /** Curios change any equip slot; recalc only if a charm instance was involved. */
    @SubscribeEvent
    public static void onCurioChange(final CurioChangeEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        final ItemStack from = e.getFrom();
        final ItemStack to = e.getTo();
        // Recalculates only when a charm entered or left a curio slot.
        final boolean relevant =
            (!from.isEmpty() && from.getItem() instanceof RepelBlockItem) ||
                (!to.isEmpty()   && to.getItem()   instanceof RepelBlockItem);
        if (relevant) recalculateNow(sp);
    }

    /** Belt & suspenders: pickup/toss bypassing container events. */
    @SubscribeEvent
    public static void onItemPickup(final ItemEntityPickupEvent.Post e) {
        final var p = e.getPlayer();
        if (!(p instanceof ServerPlayer sp) || p.level().isClientSide()) return;

        // The stack from before the pickup: the Post event runs after it, when a fully picked-up
        // entity's own stack is already empty. Only charm pickups trigger a recalculation.
        final ItemStack picked = e.getOriginalStack();
        if (!picked.isEmpty() && picked.getItem() instanceof RepelBlockItem) recalculateNow(sp);
    }

    @SubscribeEvent
    public static void onItemToss(final ItemTossEvent e) {
        final var p = e.getPlayer();
        if (!(p instanceof ServerPlayer sp) || p.level().isClientSide()) return;

        final ItemStack tossed = e.getEntity().getItem();
        // Only charm tosses trigger a recalculation.
        if (!tossed.isEmpty() && tossed.getItem() instanceof RepelBlockItem) recalculateNow(sp);
    }

    /**
     * Every rescanIntervalTicks, re-verifies only the players cached as active, so a charm that
     * leaves them unseen by the listeners and events (a slot overwritten with another item, say)
     * still drops them.
     */
    @SubscribeEvent
    public static void onServerTick(final ServerTickEvent.Post e) {
        final MinecraftServer server = e.getServer();
        if (server.getTickCount() % Math.max(1, RepelConfig.rescanIntervalTicks) != 0) return;
        for (final UUID id : ACTIVE_PLAYERS) {
            final ServerPlayer sp = server.getPlayerList().getPlayer(id);
            if (sp != null) recalculateNow(sp);
        }
    }

    /** Called when the menu activity for the carried stack changes. */
    public static void onCursorUpdate(final ServerPlayer player, final boolean active) {
        if (player == null || player.level().isClientSide()) return;
        final UUID id = player.getUUID();
        if (active) CURSOR_ACTIVE.add(id);
        else        CURSOR_ACTIVE.remove(id);
        // Updates immediately, so activating the charm takes effect in the same tick.
        recalculateNow(player); // keeps snap behavior immediate
    }

    /**
     * Defer carried-item–based removal by one tick.
     */
    public static void onCursorCleared(ServerPlayer player) {
        if (player == null || player.level().isClientSide()) return;
        // Runs at the next server tick. Until then CURSOR_ACTIVE still marks the player as active,
        // so clearing the cursor never briefly drops a charm that is still in the inventory.
        player.server.tell(new TickTask(player.server.getTickCount() + 1, () -> {
            CURSOR_ACTIVE.remove(player.getUUID());
            recalculateNow(player);
        }));
    }

    /* ==================== Spatial queries ==================== */

    /** Results for nearby active players and whether we overflowed the configured cap. */
    public static final class NearbyActivePlayers {
        /**
         * Always empty when overflow is true.
         */
        private final List<ServerPlayer> players;
        private final boolean overflow;

        public NearbyActivePlayers(final List<ServerPlayer> players, final boolean overflow) {
            this.players = players;
            this.overflow = overflow;
        }

        public boolean hasActive() { return !players.isEmpty(); }
        public List<ServerPlayer> players() { return players; }
        public boolean overflow() { return overflow; }
    }

    /**
     * Spatial scan around a position to find nearby *active* players.
     * Checks the cache first to avoid per-player inventory/Curios calls.
     */
    public static NearbyActivePlayers scanNearbyPlayers(final ServerLevel level, final BlockPos pos) {
        // Null input gives no players and no overflow.
        if (level == null || pos == null) return new NearbyActivePlayers(List.of(), false);

        // A negative radius clamps to 0. The box spans the full build height, so Y is ignored.
        // Example: radius 8 at x=10 covers x 2.5 to 18.5.
        final int horiz = Math.max(0, RepelConfig.charmRadius);
        final double cx = pos.getX() + 0.5;
        final double cz = pos.getZ() + 0.5;

        final AABB aabb = new AABB(
                cx - horiz, level.getMinBuildHeight(), cz - horiz,
                cx + horiz, level.getMaxBuildHeight(), cz + horiz
        );

        // Spectators never count as nearby.
        final List<ServerPlayer> players = level.getEntitiesOfClass(
                ServerPlayer.class, aabb, p -> !p.isSpectator()
        );
        if (players.isEmpty()) return new NearbyActivePlayers(List.of(), false);

        // The cap is at least 1. With a cap of 4 and 5 players in the box, the result is overflow
        // with an empty list, so callers must check overflow() and not just hasActive().
        final int cap = Math.max(1, RepelConfig.maxAabbPlayersToCheck);
        final boolean overflow = players.size() > cap;
        if (overflow) return new NearbyActivePlayers(List.of(), true);

        final List<ServerPlayer> active = new ArrayList<>();
        for (final ServerPlayer sp : players) {
            // A cache hit skips the inventory and Curios scan. A cache miss still falls back to a
            // full stack check.
            if (ACTIVE_PLAYERS.contains(sp.getUUID()) || hasActiveRepelStack(sp)) {
                active.add(sp);
            }
        }
        return new NearbyActivePlayers(List.copyOf(active), false);
    }

    /* ==================== Internals ==================== */

    private static boolean hasActiveRepelStack(final ServerPlayer player) {
        // Checks main inventory slots, then offhand, then Curios. Armor slots are not examined.
        for (final ItemStack s : player.getInventory().items) {
            if (!s.isEmpty() && s.getItem() instanceof RepelBlockItem && RepelBlockItem.isActive(s)) return true;
        }
        for (final ItemStack s : player.getInventory().offhand) {
            if (!s.isEmpty() && s.getItem() instanceof RepelBlockItem && RepelBlockItem.isActive(s)) return true;
        }
        return hasActiveCurioRepel(player);
    }

    private static boolean hasActiveCurioRepel(final ServerPlayer player) {
        // A player without a Curios inventory yields false.
        return CuriosApi.getCuriosInventory(player)
                .map(inv -> inv.findFirstCurio(stack -> !stack.isEmpty()
                        && stack.getItem() instanceof RepelBlockItem
                        && RepelBlockItem.isActive(stack)).isPresent())
                .orElse(false);
    }

    private static void attachListener(final ServerPlayer sp, final AbstractContainerMenu menu) {
        if (sp == null || menu == null) return;
        final UUID id = sp.getUUID();
        // Remove-then-add leaves at most one copy of this listener on the menu, even when the same
        // menu is attached twice.
        final var listener = CONTAINER_LISTENERS.computeIfAbsent(id, uuid -> new RepelSlotListener(sp));
        menu.removeSlotListener(listener);
        menu.addSlotListener(listener);
    }

    private static void detachListener(final ServerPlayer sp, final AbstractContainerMenu menu) {
        if (sp == null || menu == null) return;
        final var listener = CONTAINER_LISTENERS.get(sp.getUUID());
        if (listener != null) menu.removeSlotListener(listener);
    }

    private static void removeAllListeners(final ServerPlayer sp) {
        if (sp == null) return;
        // Drops the map entry first, then detaches from the open container and the inventory menu.
        final var listener = CONTAINER_LISTENERS.remove(sp.getUUID());
        if (listener == null) return;
        if (sp.containerMenu != null)   sp.containerMenu.removeSlotListener(listener);
        if (sp.inventoryMenu != null)   sp.inventoryMenu.removeSlotListener(listener);
    }

    /** Listen for slot changes within the active container and recalc when relevant. */
    @SuppressWarnings("ClassCanBeRecord")
    private static final class RepelSlotListener implements ContainerListener {
        private final ServerPlayer owner;
        private RepelSlotListener(final ServerPlayer owner) { this.owner = owner; }

        @Override
        public void slotChanged(final AbstractContainerMenu menu, final int slotIndex, final ItemStack stack) {
            // Reacts when the slot's new contents are a charm, or when the slot was emptied, as it
            // is when a charm is placed or taken out.
            if (stack.isEmpty() || stack.getItem() instanceof RepelBlockItem) recalculateNow(owner);
        }

        /**
         * Data slots never hold items, so they are ignored.
         */
        @Override public void dataChanged(final AbstractContainerMenu menu, final int dataId, final int value) {}
    }
}
