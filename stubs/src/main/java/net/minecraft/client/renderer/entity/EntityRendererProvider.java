// Stand-in of Minecraft's EntityRendererProvider for the host (see README); not the real code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final Minecraft minecraft;

        public Context(Minecraft minecraft) {
            this.minecraft = minecraft;
        }

        public ItemRenderer getItemRenderer() {
            return minecraft.getItemRenderer();
        }

        public ModelManager getModelManager() {
            return minecraft.getModelManager();
        }
    }
}
