// Stand-in of Minecraft's BlockEntityRenderDispatcher for the host (see README); not the real code.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Creates each registered renderer once and runs it for a block entity. */
public class BlockEntityRenderDispatcher {
    public static final int FULL_BRIGHT = 0xF000F0;
    public static final int NO_OVERLAY = 0xA0000;

    private final Minecraft minecraft;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new ConcurrentHashMap<>();

    public BlockEntityRenderDispatcher(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        BlockEntityType<?> type = blockEntity.getType();
        BlockEntityRendererProvider<?> provider = BlockEntityRenderers.getProvider(type);
        if (provider == null) return null;
        // Each renderer is built on first request for its type; Minecraft builds them all when
        // resources load.
        return (BlockEntityRenderer<E>) renderers.computeIfAbsent(type,
                t -> provider.create(new BlockEntityRendererProvider.Context(minecraft)));
    }

    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack,
                                               MultiBufferSource buffer) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        // Always full brightness here; Minecraft's dispatcher reads the light level at the block
        // entity's position.
        if (renderer != null) renderer.render(blockEntity, partialTick, poseStack, buffer, FULL_BRIGHT, NO_OVERLAY);
    }
}
