/*
 * Renders trial trainer entities without a texture, and overrides the culling check so the
 * renderer is asked to draw the entity wherever it is relative to the camera.
 */
package cobblemon.creatified.client.renderer.entity;

import cobblemon.creatified.entity.TrialTrainerEntity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class TrialTrainerRenderer extends EntityRenderer<TrialTrainerEntity> {

	public TrialTrainerRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public ResourceLocation getTextureLocation(TrialTrainerEntity entity) {
		return null;
	}

	@Override
	public boolean shouldRender(TrialTrainerEntity trialTrainer, Frustum camera, double camX, double camY, double camZ) {
		// Returning true skips frustum and distance culling for every trial trainer.
		return true;
	}
}
