// Stand-in of Minecraft's BlockEntityRenderers for the host (see README); not the real code.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new ConcurrentHashMap<>();

    private BlockEntityRenderers() {}

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
                                                        BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    public static BlockEntityRendererProvider<?> getProvider(BlockEntityType<?> type) {
        return PROVIDERS.get(type);
    }
}
