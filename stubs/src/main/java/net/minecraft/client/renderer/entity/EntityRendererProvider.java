// Stand-in of Minecraft's EntityRendererProvider for the host (see README); not the real code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {

        public Context(Minecraft minecraft) {
        }
    }
}
