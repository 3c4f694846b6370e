// Stand-in of Minecraft's BlockPlaceContext for the host (see README); not the real code.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockHitResult hit = context.getHitResult();
        // Replaceability here ignores the held item, whereas vanilla asks the block state with the
        // placing context, so slab merging cannot count.
        this.replaceClicked = context.getLevel().getBlockState(hit.getBlockPos()).canBeReplaced();
        this.relativePos = replaceClicked ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
    }

    @Override
    public BlockPos getClickedPos() {
        return relativePos;
    }

    public boolean canPlace() {
        return getLevel().getBlockState(relativePos).canBeReplaced();
    }
}
