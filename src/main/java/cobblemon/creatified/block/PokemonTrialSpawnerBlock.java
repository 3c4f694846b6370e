/*
 * Makes a trial spawner that runs on its own block entity and only reacts to certain held items.
 * useItemOn sorts the item into one of four routes: a Cobblemon master ball is inserted, a tower
 * key starts or resumes a run, other accepted keys activate the spawner, and anything else shows a
 * "key required" message. onRemove tells the block entity it is going away and may drop a master
 * ball. getTicker hands server ticks to the block entity's static tick method.
 */
package cobblemon.creatified.block;

import cobblemon.creatified.block.entity.ModBlockEntities;
import cobblemon.creatified.block.entity.PokemonTrialSpawnerBlockEntity;
import cobblemon.creatified.item.ModItems;
import cobblemon.creatified.item.TowerKeyItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.TrialSpawnerBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class PokemonTrialSpawnerBlock extends TrialSpawnerBlock implements EntityBlock {
    private static final ResourceLocation MASTER_BALL_ID = ResourceLocation.parse("cobblemon:master_ball");

    public PokemonTrialSpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PokemonTrialSpawnerBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        BlockEntity blockEntity = level.getBlockEntity(pos);

        // If the block entity is missing or of another type, the click falls back to default block
        // handling instead of failing.
        if (!(blockEntity instanceof PokemonTrialSpawnerBlockEntity spawner)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }


        boolean isMasterBall = isMasterBall(stack);
        boolean isKey = stack.is(ModItems.TRIAL_SPAWNER_KEY.get());
        boolean isTowerKey = stack.is(ModItems.TOWER_KEY.get());
        // This lets the block entity accept items beyond the two mod keys, so what counts as a key
        // can depend on the spawner's own state.
        boolean isSpawnerAcceptedKey = spawner.isPotentialKeyItem(stack);

        if (isMasterBall || isKey || isTowerKey || isSpawnerAcceptedKey) {

            // The client only reports the click as handled, and every state change is decided by
            // the server-side call below.
            if (level.isClientSide()) {
                return ItemInteractionResult.SUCCESS;
            }

            // The master ball is checked before any key branch, so an item that passes both checks
            // is always treated as a ball.
            if (isMasterBall) {
                if (player instanceof ServerPlayer serverPlayer) {
                    boolean inserted = spawner.tryInsertMasterBall(serverPlayer, stack);
                    // The ball is used up only when insertion succeeds and the player is not in
                    // creative (instabuild) mode.
                    if (inserted && !player.getAbilities().instabuild) {
                        stack.shrink(1);
                    }
                    return inserted ? ItemInteractionResult.CONSUME : ItemInteractionResult.FAIL;
                }
                return ItemInteractionResult.FAIL;
            }

            if (player instanceof ServerPlayer serverPlayer) {
                if (isTowerKey) {
                    // Stored progress on the key decides the route: a key with progress resumes a
                    // run, and a fresh key starts one.
                    boolean hasProgress = TowerKeyItem.hasProgress(stack);
                    PokemonTrialSpawnerBlockEntity.InteractionResultWrapper towerResult = hasProgress
                            ? spawner.tryResumeTowerRun(serverPlayer, stack)
                            : spawner.tryStartTowerRun(serverPlayer, stack);

                    if (towerResult.success()) {
                        // Only a fresh start uses up a charge through TowerKeyItem, and resuming
                        // costs nothing; the stack itself is never shrunk on this route.
                        if (!hasProgress && !player.getAbilities().instabuild) {
                            TowerKeyItem.consumeUseOnStart(serverPlayer);
                        }
                        return ItemInteractionResult.CONSUME;
                    }

                    return ItemInteractionResult.FAIL;
                }

                // The spawner is given the item's registry id rather than the stack, along with
                // the clicked face, the exact hit point and the player's yaw.
                ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
                PokemonTrialSpawnerBlockEntity.InteractionResultWrapper result = spawner.tryActivate(serverPlayer, hit.getDirection(), hit.getLocation(), player.getYRot(), itemId);

                if (result.success()) {

                    if (!player.getAbilities().instabuild) {
                        stack.shrink(1);
                    }
                    return ItemInteractionResult.CONSUME;
                }

                return ItemInteractionResult.FAIL;
            }
            return ItemInteractionResult.FAIL;
        }

        // With true, the message goes to the action bar rather than chat; sidedSuccess still
        // treats the click as handled on both sides, so the default block interaction never runs.
        if (!level.isClientSide()) {
            player.displayClientMessage(Component.translatable("message.cobblemoncreatified.pokemon_trial_spawner.key_required"), true);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // This runs only when the block is replaced by a different block, not on a state change of
        // the same block, and only on the server.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof PokemonTrialSpawnerBlockEntity spawner) {
                spawner.onBlockRemoved(serverLevel);
                // Looked up here, not when the class loads: blocks are registered before any item.
                // With no cobblemon:master_ball item registered, removal drops nothing.
                ItemStack masterBall = BuiltInRegistries.ITEM.getOptional(MASTER_BALL_ID)
                        .map(ItemStack::new)
                        .orElse(ItemStack.EMPTY);
                // The ball drops only if the block entity reports that it holds a master ball
                // core.
                if (spawner.hasMasterBallCore() && !masterBall.isEmpty()) {
                    Block.popResource(serverLevel, pos, masterBall);
                }
            }
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is given on the client or for other block entity types, so ticking happens
        // only on the server.
        if (level.isClientSide || type != ModBlockEntities.POKEMON_TRIAL_SPAWNER.get()) {
            return null;
        }
        // The unchecked cast holds because the type was just matched against the registered
        // spawner type.
        @SuppressWarnings("unchecked")
        BlockEntityTicker<T> ticker = (lvl, pos, blockState, blockEntity) -> {
            if (blockEntity instanceof PokemonTrialSpawnerBlockEntity spawner) {
                PokemonTrialSpawnerBlockEntity.tick(lvl, pos, blockState, spawner);
            }
        };
        return ticker;
    }

    /**
     * The item is matched by registry id, so no Cobblemon item class is referenced; an empty stack
     * is never a master ball.
     */
    private static boolean isMasterBall(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }

        Item item = stack.getItem();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        return MASTER_BALL_ID.equals(id);
    }
}
