// Stand-in of Minecraft's ItemRenderer for the host (see README); not the real code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Draws nothing on screen: every render call is recorded in {@link #drawn}. */
public class ItemRenderer {
    public record Drawn(ItemStack stack, ItemDisplayContext context, boolean leftHand, BakedModel model,
                        float[] pose, int light, int overlay) {}

    public final List<Drawn> drawn = new CopyOnWriteArrayList<>();
    private final ModelManager modelManager;

    public ItemRenderer(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /**
     * Level, entity and seed are ignored here; Minecraft also uses them to resolve the model's
     * item overrides.
     */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return modelManager.getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem())));
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
                             MultiBufferSource buffer, Level level, int seed) {
        if (stack.isEmpty()) return;
        render(stack, context, false, poseStack, buffer, light, overlay, getModel(stack, level, null, seed));
    }

    // The only method named "render": the mod's ItemRendererMixin targets it by name and argument list.
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                       MultiBufferSource buffer, int light, int overlay, BakedModel model) {
        if (stack.isEmpty()) return;
        drawn.add(new Drawn(stack.copy(), context, leftHand, model, poseStack.last().matrix(), light, overlay));
    }
}
