/*
 * Handles a keybind that switches a repel item on or off wherever the player holds it. The client
 * sends an empty packet. On the server, handle picks one repel stack through findRepelStack, flips
 * its active state, applies the item's toggle effects, tells ActiveRepelTracker which way it went
 * and then forces a recalculation. The search helpers share one predicate builder and return
 * ItemStack.EMPTY when nothing matches, which handle treats as no repel to toggle.
 */
package cobblemon.creatified.network;

import cobblemon.creatified.item.RepelBlockItem;
import cobblemon.creatified.repel.ActiveRepelTracker;

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public record RepelToggleKeyPacket() implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("cobblemoncreatified", "repel_toggle_key");
    public static final Type<RepelToggleKeyPacket> TYPE = new Type<>(ID);
    /**
     * The payload has no fields, so the unit codec writes nothing and every decode yields the same
     * instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RepelToggleKeyPacket> STREAM_CODEC = StreamCodec.unit(new RepelToggleKeyPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(TYPE, STREAM_CODEC, (payload, context) -> handle(payload, context));
    }

    private static void handle(RepelToggleKeyPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return;
            }
            // A second guard keeps the toggle off any client-side level.
            if (serverPlayer.level().isClientSide()) {
                return;
            }

            ItemStack stack = findRepelStack(serverPlayer);
            if (stack.isEmpty()) {
                return;
            }

            // The new state is always the inverse of the stored one. One key press turns an active
            // repel off or an inactive one on.
            boolean wasActive = RepelBlockItem.isActive(stack);
            boolean enabled = !wasActive;
            RepelBlockItem.setActive(stack, enabled);
            RepelBlockItem.applyToggleEffects(serverPlayer.level(), serverPlayer, enabled);

            // Since enabled is always !wasActive, exactly one branch runs on each toggle. The
            // tracker receives true when the repel was switched on and false when it was switched
            // off.
            if (enabled && !wasActive) {
                ActiveRepelTracker.onItemToggle(serverPlayer, true);
            } else if (!enabled && wasActive) {
                ActiveRepelTracker.onItemToggle(serverPlayer, false);
            }

            // Recalculation runs on every toggle, after the tracker has been told the direction of
            // the change.
            ActiveRepelTracker.recalculateNow(serverPlayer);
        });
    }

    public static void sendToggle() {
        PacketDistributor.sendToServer(new RepelToggleKeyPacket());
    }

    // Prefers an already active repel (to switch it off), then an inactive one to switch on, then the cursor stack
    private static ItemStack findRepelStack(ServerPlayer player) {
        ItemStack activeStack = findActiveRepel(player);
        if (!activeStack.isEmpty()) {
            return activeStack;
        }

        ItemStack targetToEnable = findEnableRepel(player);
        if (!targetToEnable.isEmpty()) {
            return targetToEnable;
        }

        return findCursorRepel(player);
    }

    /**
     * Searches for an active repel in this order: main hand, offhand, hotbar slots 0 to 8, the
     * rest of the main inventory, curio slots, then the stack carried on the cursor. The first
     * match wins.
     */
    private static ItemStack findActiveRepel(ServerPlayer player) {
        var activePredicate = stackPredicate(true);

        ItemStack hand = findHandRepelByPredicate(player, activePredicate);
        if (!hand.isEmpty()) {
            return hand;
        }

        ItemStack hotbar = findInventoryRepel(player, 0, 9, activePredicate);
        if (!hotbar.isEmpty()) {
            return hotbar;
        }

        // Slots 9 up to the end of the main item list are the inventory beyond the hotbar.
        ItemStack inventory = findInventoryRepel(player, 9, player.getInventory().items.size(), activePredicate);
        if (!inventory.isEmpty()) {
            return inventory;
        }

        ItemStack curio = findCurioRepelByPredicate(player, activePredicate);
        if (!curio.isEmpty()) {
            return curio;
        }

        return findCursorRepelByPredicate(player, activePredicate);
    }

    private static ItemStack findEnableRepel(ServerPlayer player) {
        // stackPredicate(false) accepts any repel, and the added check narrows it to inactive
        // ones. Unlike the active search, curio slots are tried first here, so an equipped curio
        // repel is preferred for switching on.
        var enablePredicate = stackPredicate(false).and(stack -> !RepelBlockItem.isActive(stack));

        ItemStack curio = findCurioRepelByPredicate(player, enablePredicate);
        if (!curio.isEmpty()) {
            return curio;
        }

        ItemStack hand = findHandRepelByPredicate(player, enablePredicate);
        if (!hand.isEmpty()) {
            return hand;
        }

        ItemStack hotbar = findInventoryRepel(player, 0, 9, enablePredicate);
        if (!hotbar.isEmpty()) {
            return hotbar;
        }

        ItemStack inventory = findInventoryRepel(player, 9, player.getInventory().items.size(), enablePredicate);
        if (!inventory.isEmpty()) {
            return inventory;
        }

        return findCursorRepelByPredicate(player, enablePredicate);
    }

    /**
     * Scans items from start up to end, clamped to zero and to the list size, and returns the
     * first stack the predicate accepts. For example, end 9 on a 36-slot list checks slots 0 to 8.
     */
    private static ItemStack findInventoryRepel(ServerPlayer player, int start, int end, Predicate<ItemStack> predicate) {
        NonNullList<ItemStack> items = player.getInventory().items;
        int size = Math.min(end, items.size());
        for (int i = Math.max(0, start); i < size; i++) {
            ItemStack stack = items.get(i);
            if (predicate.test(stack)) {
                return stack;
            }
        }
        // The offhand list is scanned after the slot range on every call, so the hotbar pass
        // already covers it.
        for (ItemStack stack : player.getInventory().offhand) {
            if (predicate.test(stack)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    private static ItemStack findHandRepelByPredicate(ServerPlayer player, Predicate<ItemStack> predicate) {
        ItemStack main = player.getMainHandItem();
        if (predicate.test(main)) {
            return main;
        }
        ItemStack off = player.getOffhandItem();
        if (predicate.test(off)) {
            return off;
        }
        return ItemStack.EMPTY;
    }

    private static ItemStack findCursorRepel(ServerPlayer player) {
        return findCursorRepelByPredicate(player, stackPredicate(false));
    }

    private static ItemStack findCursorRepelByPredicate(ServerPlayer player, Predicate<ItemStack> predicate) {
        // Without a container menu there is no carried stack to check.
        if (player.containerMenu == null) {
            return ItemStack.EMPTY;
        }
        ItemStack carried = player.containerMenu.getCarried();
        return predicate.test(carried) ? carried : ItemStack.EMPTY;
    }

    /**
     * Returns the stack in the first curio slot that matches. It returns EMPTY when the player has
     * no curios inventory or no slot matches.
     */
    private static ItemStack findCurioRepelByPredicate(ServerPlayer player, Predicate<ItemStack> predicate) {
        return CuriosApi.getCuriosInventory(player)
                .flatMap(inv -> inv.findFirstCurio(predicate).map(SlotResult::stack))
                .orElse(ItemStack.EMPTY);
    }

    /**
     * With onlyActive false, any non-empty repel item matches; with true, the repel must also be
     * active. For example, an inactive repel passes stackPredicate(false) but fails
     * stackPredicate(true).
     */
    private static Predicate<ItemStack> stackPredicate(boolean onlyActive) {
        return stack -> !stack.isEmpty()
                && stack.getItem() instanceof RepelBlockItem
                && (!onlyActive || RepelBlockItem.isActive(stack));
    }
}
