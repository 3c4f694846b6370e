/*
 * Server-side rules for a placed repel. Three boolean block-state properties carry its visible
 * state. POWERED follows the redstone signal at placement and on each neighbour change, and
 * empty-hand use flips one of the other two, after which the block entity is told through
 * onExternalStateChanged. On a server, placement adds the position to RepelPOIManager and stamps
 * the placer's team on the RepelBlockEntity, and replacing the block with a different one removes
 * it again. Ticking runs only on the server, through RepelBlockEntity.tickServer.
 */
package cobblemon.creatified.block;

import cobblemon.creatified.block.entity.ModBlockEntities;
import cobblemon.creatified.block.entity.RepelBlockEntity;
import cobblemon.creatified.claim.RepelClaimService;
import cobblemon.creatified.config.RepelConfig;
import cobblemon.creatified.repel.RepelPOIManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Placed repel: while powered by redstone it blocks wild spawns within the placed radius. Using it
 * with an empty hand shows the range rings; sneaking toggles the smoke instead.
 */
public class RepelBlock extends Block implements EntityBlock {
    /**
     * All three default to false in the constructor and must also be listed in
     * createBlockStateDefinition; setValue throws for a property the state definition lacks.
     */
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");
    public static final BooleanProperty SMOKE_ENABLED = BooleanProperty.create("smoke_enabled");
    public static final BooleanProperty SHOWING_RANGE = BooleanProperty.create("showing_range");

    public RepelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(POWERED, false).setValue(SMOKE_ENABLED, false).setValue(SHOWING_RANGE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED, SMOKE_ENABLED, SHOWING_RANGE);
    }

    /** The radius a powered block covers: the configured placed radius, or 0 with repel disabled. */
    public static int getEffectiveRadius(ServerLevel level, BlockPos pos) {
        // level and pos are not read, so every block gets the same radius. For example,
        // enableRepel true with placedRadius 8 gives 8, while enableRepel false gives 0 whatever
        // placedRadius is.
        return RepelConfig.enableRepel ? RepelConfig.placedRadius : 0;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A repel placed beside an active signal starts out POWERED, because neighborChanged fires
        // only on later changes.
        return defaultBlockState().setValue(POWERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RepelBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns no ticker on the client or for any other block entity type; this check is also
        // what keeps the cast in the lambda from failing.
        if (level.isClientSide || type != ModBlockEntities.REPEL_BLOCK_ENTITY.get()) {
            return null;
        }
        return (lvl, pos, blockState, blockEntity) -> ((RepelBlockEntity) blockEntity).tickServer();
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Client-side placements skip the POI bookkeeping. The team id is set only when a server
        // player placed the block, so any other placer leaves setOwnerTeamId uncalled.
        if (level instanceof ServerLevel serverLevel) {
            RepelPOIManager.add(serverLevel, pos);
            if (placer instanceof ServerPlayer player && level.getBlockEntity(pos) instanceof RepelBlockEntity repel) {
                repel.setOwnerTeamId(RepelClaimService.getTeamId(player));
            }
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean movedByPiston) {
        boolean powered = level.hasNeighborSignal(pos);
        // Writes the block only on a real change, so repeated neighbour updates cost nothing.
        // UPDATE_ALL notifies neighbours and sends the new state to clients.
        if (!level.isClientSide && powered != state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_ALL);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) {
            // The client reports success so the hand swings; the toggle itself happens only on the
            // server branch below.
            return InteractionResult.SUCCESS;
        }
        // cycle flips the chosen boolean. For example, sneaking on a block whose SMOKE_ENABLED is
        // false sets it true and leaves SHOWING_RANGE as it was.
        BooleanProperty toggled = player.isShiftKeyDown() ? SMOKE_ENABLED : SHOWING_RANGE;
        level.setBlock(pos, state.cycle(toggled), Block.UPDATE_ALL);
        // Called after setBlock, so the level already holds the toggled state when the block
        // entity reacts.
        if (level.getBlockEntity(pos) instanceof RepelBlockEntity repel) {
            repel.onExternalStateChanged();
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change on the same block, such as a POWERED flip, also passes through onRemove;
        // the block check keeps that from dropping the position from RepelPOIManager.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel) {
            RepelPOIManager.remove(serverLevel, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
