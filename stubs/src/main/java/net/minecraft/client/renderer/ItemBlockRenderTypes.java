// Stand-in of Minecraft's ItemBlockRenderTypes for the host (see README); not the real code.
package net.minecraft.client.renderer;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> LAYERS = new ConcurrentHashMap<>();

    private ItemBlockRenderTypes() {}

    public static void setRenderLayer(Block block, RenderType type) {
        LAYERS.put(block, type);
    }

    public static RenderType getChunkRenderType(BlockState state) {
        return LAYERS.getOrDefault(state.getBlock(), RenderType.solid());
    }
}
