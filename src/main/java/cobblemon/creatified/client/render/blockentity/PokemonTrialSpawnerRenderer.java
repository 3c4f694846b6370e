/*
 * Draws a spinning, bobbing master ball item at the centre of a trial spawner block, but only
 * while its block entity reports a master ball core. The item stack is looked up once from the
 * item registry and reused each frame. Rotation and vertical offset both come from world game time
 * plus the partial tick, so every spawner in a level turns in step.
 */
package cobblemon.creatified.client.render.blockentity;

import cobblemon.creatified.block.entity.PokemonTrialSpawnerBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class PokemonTrialSpawnerRenderer implements BlockEntityRenderer<PokemonTrialSpawnerBlockEntity> {

    private static final ResourceLocation MASTER_BALL_ID = ResourceLocation.parse("cobblemon:master_ball");
    /**
     * Resolved once when the class initialises; if the id isn't registered by then, the stack
     * stays empty and render draws nothing.
     */
    private static final ItemStack MASTER_BALL_STACK = BuiltInRegistries.ITEM.getOptional(MASTER_BALL_ID)
            .map(ItemStack::new)
            .orElse(ItemStack.EMPTY);

    public PokemonTrialSpawnerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(PokemonTrialSpawnerBlockEntity blockEntity,
                       float partialTick,
                       PoseStack poseStack,
                       MultiBufferSource buffer,
                       int packedLight,
                       int packedOverlay) {
        if (MASTER_BALL_STACK.isEmpty() || !blockEntity.hasMasterBallCore()) {
            return;
        }

        // With no level the animation freezes at time zero instead of failing.
        long gameTime = blockEntity.getLevel() != null ? blockEntity.getLevel().getGameTime() : 0L;
        // Four degrees per tick: at 20 ticks a second a full turn takes 90 ticks, which is 4.5
        // seconds.
        float spin = (gameTime + partialTick) * 4.0F;
        // The sine of time over 16 moves the ball up and down by at most 0.05 blocks, with one
        // cycle about every 100 ticks.
        float bob = (float) Math.sin((gameTime + partialTick) / 16.0F) * 0.05F;

        // Translation, rotation and scale are pushed and popped as a pair so they don't leak into
        // later block entity renders.
        poseStack.pushPose();
        poseStack.translate(0.5D, 0.5D + bob, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(spin));
        poseStack.scale(1.1F, 1.1F, 1.1F);

        Minecraft.getInstance().getItemRenderer().renderStatic(
                MASTER_BALL_STACK,
                ItemDisplayContext.GROUND,
                packedLight,
                packedOverlay,
                poseStack,
                buffer,
                blockEntity.getLevel(),
                0
        );

        poseStack.popPose();
    }
}
