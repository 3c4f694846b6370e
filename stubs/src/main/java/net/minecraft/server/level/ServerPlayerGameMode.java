// Stand-in of Minecraft's ServerPlayerGameMode for the host (see README); not the real code.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** The player's right-click and block-breaking flows, each posting NeoForge's event first. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public void changeGameModeForPlayer(GameType type) {
        this.gameModeForPlayer = type;
        type.updatePlayerAbilities(player.getAbilities());
    }

    public boolean isCreative() { return gameModeForPlayer.isCreative(); }

    /** Right-click in the air: RightClickItem, then Item.use. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // There is no item cooldown check here; Minecraft returns PASS while the item is on
        // cooldown.
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            return event.getCancellationResult();
        }
        int count = stack.getCount();
        InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
        ItemStack result = holder.getObject();
        if (result != stack) {
            player.setItemInHand(hand, result);
        }
        // Only the count is restored for creative players; Minecraft also restores the damage
        // value of a damageable item.
        if (isCreative() && !result.isEmpty()) {
            result.setCount(count);
        }
        if (result.isEmpty()) {
            player.setItemInHand(hand, ItemStack.EMPTY);
        }
        return holder.getResult();
    }

    /** Right-click on a block: RightClickBlock, then the block's useItemOn / useWithoutItem, then Item.useOn. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            return event.getCancellationResult();
        }
        // Spectators always get PASS here; Minecraft first opens the block's menu, if it has one,
        // and returns SUCCESS.
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        boolean hasItems = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean suppressBlock = player.isShiftKeyDown() && hasItems;
        TriState useBlock = event.getUseBlock();
        if (useBlock.isTrue() || (useBlock.isDefault() && !suppressBlock)) {
            ItemInteractionResult itemResult = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (itemResult.consumesAction()) {
                return itemResult.result();
            }
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult blockResult = state.useWithoutItem(level, player, hit);
                if (blockResult.consumesAction()) {
                    return blockResult;
                }
            }
        }
        TriState useItem = event.getUseItem();
        if (useItem.isTrue() || (!stack.isEmpty() && !useItem.isFalse())) {
            UseOnContext context = new UseOnContext(player, hand, hit);
            if (isCreative()) {
                int count = stack.getCount();
                InteractionResult r = stack.useOn(context);
                stack.setCount(count);
                return r;
            }
            return stack.useOn(context);
        }
        return InteractionResult.PASS;
    }

    /** Breaks the block: playerWillDestroy, then removal (BlockState.onRemove and the block entity go with it). */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || gameModeForPlayer == GameType.SPECTATOR || !player.getAbilities().mayBuild) {
            return false;
        }
        // No BlockEvent.BreakEvent is posted and nothing drops; NeoForge's flow posts the break
        // event and, outside creative, harvests the block with its drops.
        state.getBlock().playerWillDestroy(level, pos, state, player);
        return level.removeBlock(pos, false);
    }
}
