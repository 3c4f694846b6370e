// Stand-in of Minecraft's BlockEntityRendererProvider for the host (see README); not the real code.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {

        public Context(Minecraft minecraft) {
        }
    }
}
