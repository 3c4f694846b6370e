/*
 * Opens prize boxes on the server: each opened box rolls loot for its tier through
 * PrizeBoxLootManager, puts the drops in the player's inventory or on the ground, and queues a
 * reveal effect for each animated drop. The queued effects sit in a static list shared by every
 * box item. The game-bus tick handler sends each effect as a packet to its player once the server
 * tick count reaches the task's stamped tick. Boxes are used up only when at least one roll gave
 * loot.
 */
package cobblemon.creatified.item;

import cobblemon.creatified.loot.PrizeBoxLootManager;
import cobblemon.creatified.network.PrizeBoxEffectPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A consumable prize box that grants random loot when used.
 */
@EventBusSubscriber(modid = "cobblemoncreatified", bus = EventBusSubscriber.Bus.GAME)
public class TowerPrizeBoxItem extends Item {
    /**
     * Effect tasks waiting for their tick. The server runs a told task at once, whatever its tick,
     * so onServerTick runs each one once the server reaches it.
     */
    private static final List<TickTask> PENDING_EFFECTS = new ArrayList<>();

    /**
     * Loot tier passed to the loot manager; its namespace and path also form the tooltip key.
     */
    private final ResourceLocation tierId;
    /**
     * Ticks between queued effects, at least 1 here; enqueueItemEffects raises it again to at
     * least 45, so smaller values have no effect.
     */
    private final int fxSpacingTicks;
    /**
     * Optional colour for the name; null leaves the default name style.
     */
    private final ChatFormatting nameColor;

    public TowerPrizeBoxItem(Properties properties, ResourceLocation tierId) {
        this(properties, tierId, 45, null);
    }

    public TowerPrizeBoxItem(Properties properties, ResourceLocation tierId, int fxSpacingTicks) {
        this(properties, tierId, fxSpacingTicks, null);
    }

    public TowerPrizeBoxItem(Properties properties, ResourceLocation tierId, int fxSpacingTicks, ChatFormatting nameColor) {
        super(properties);
        this.tierId = tierId;
        this.fxSpacingTicks = Math.max(1, fxSpacingTicks);
        this.nameColor = nameColor;
    }

    public ChatFormatting getNameColor() {
        return nameColor;
    }

    @Override
    public Component getName(ItemStack stack) {
        Component base = super.getName(stack);
        return nameColor != null ? base.copy().withStyle(nameColor) : base;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // A tier id a:b gives the key tooltip.a.prize_box_b.
        String key = "tooltip." + tierId.getNamespace() + ".prize_box_" + tierId.getPath();
        tooltip.add(Component.translatable(key));
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            // Client-side: do NOT consume.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        // Server logic (shared Singleplayer & Dedicated)
        int toOpen = player.isShiftKeyDown() ? stack.getCount() : 1;
        // Sneaking opens the whole stack at once, with one loot roll per box; otherwise a single
        // box is opened.
        boolean producedAny = false;
        List<ItemStack> fxQueue = new ArrayList<>();

        for (int i = 0; i < toOpen; i++) {
            List<ItemStack> drops = PrizeBoxLootManager.generate(serverLevel, tierId, serverLevel.random);
            // A roll with no drops is skipped without setting producedAny.
            if (drops.isEmpty()) continue;
            producedAny = true;

            for (ItemStack drop : drops) {
                if (drop.isEmpty()) continue;
                // The player gets a copy, and the effect queue takes its own copy of the generated
                // stack; if the inventory cannot take all of the reward, what is left is dropped
                // at the player.
                ItemStack reward = drop.copy();
                if (!serverPlayer.getInventory().add(reward)) {
                    serverPlayer.drop(reward, false);
                }
                if (PrizeBoxLootManager.shouldAnimate(drop)) {
                    fxQueue.add(drop.copy());
                }
            }
        }

        // Consumption is all or nothing: opening 5 boxes where only one roll produced drops still
        // removes all 5, and if no roll produced anything, no box is used and no sound plays.
        // Creative players keep their boxes.
        if (producedAny) {
            // Apply consumption on the server.
            if (!serverPlayer.getAbilities().instabuild) {
                stack.shrink(toOpen);
            }
            serverLevel.playSound(null, serverPlayer.blockPosition(), SoundEvents.CHEST_OPEN, SoundSource.PLAYERS, 0.35f, 1.0f);
            if (!fxQueue.isEmpty()) {
                enqueueItemEffects(serverLevel, serverPlayer, fxQueue, fxSpacingTicks);
            }
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * Stamps each effect task with tick base + i * spacing; with spacing 45 and three items that
     * gives base, base+45 and base+90.
     */
    private void enqueueItemEffects(ServerLevel serverLevel, ServerPlayer serverPlayer, List<ItemStack> items, int spacingTicks) {
        MinecraftServer server = serverLevel.getServer();
        int base = server.getTickCount();
        int spacing = Math.max(spacingTicks, 45);
        for (int i = 0; i < items.size(); i++) {
            // Each effect gets its own copy, captured with the player in the task, so the packet
            // can be sent to that player later.
            ItemStack stack = items.get(i).copy();
            int at = base + i * spacing;
            // The task only records its tick; nothing runs until onServerTick sees the server
            // count reach it.
            PENDING_EFFECTS.add(new TickTask(at, () -> PacketDistributor.sendToPlayer(serverPlayer, new PrizeBoxEffectPacket(stack, serverPlayer.getId()))));
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs after each server tick: due tasks, those with a tick at or before now, are run and
        // removed in one pass, and later ones stay for a later tick.
        int now = event.getServer().getTickCount();
        PENDING_EFFECTS.removeIf(task -> {
            if (task.getTick() > now) {
                return false;
            }
            task.run();
            return true;
        });
    }
}
