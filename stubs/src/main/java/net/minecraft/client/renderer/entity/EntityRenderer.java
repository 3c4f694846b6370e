// Stand-in of Minecraft's EntityRenderer for the host (see README); not the real code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public boolean shouldRender(T entity, Frustum camera, double camX, double camY, double camZ) {
        return camera.isVisible(entity.getBoundingBox());
    }

    public abstract ResourceLocation getTextureLocation(T entity);
}
