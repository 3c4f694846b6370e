/*
 * Replaces the baked model the item renderer is about to draw with a dedicated GUI model for
 * PokeBallItem items and this mod's ball parts. This happens only when the item is drawn in the
 * GUI display context and a world is loaded. The model argument of render is swapped at the method
 * head, so the rest of render draws the substitute. Lookups go through ClientModels, either by
 * item id or through a fixed item-to-constant chain, and the first match wins. A thread-local flag
 * brackets the lookup, so a render reached while it is running keeps its model as is.
 */
package cobblemon.creatified.mixin.client;

import cobblemon.creatified.client.render.ClientModels;
import cobblemon.creatified.item.BallItem;
import cobblemon.creatified.item.ModItems;

import com.cobblemon.mod.common.item.PokeBallItem;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ItemRenderer.class)
public abstract class ItemRendererMixin {

    /**
     * Per-thread guard that is true only while a swap is being computed; it starts false on each
     * thread, and a render that arrives while it is true returns its model untouched instead of
     * swapping again.
     */
    private static final ThreadLocal<Boolean> COBBLEMONCREATIFIED$IN_SWAP = ThreadLocal.withInitial(() -> false);

    /**
     * argsOnly together with the BakedModel return type selects the model parameter of render, and
     * the value returned here replaces it for the whole call; the other parameters are only read
     * to choose the model.
     */
    @ModifyVariable(
        method = "render",
        at = @At(value = "HEAD", remap = false),
        argsOnly = true,
        remap = false
    )
    private BakedModel cobblemoncreatified$swapBallBlankGuiModels(
        final BakedModel model,
        final ItemStack stack,
        final ItemDisplayContext displayContext,
        final boolean leftHand,
        final PoseStack poseStack,
        final MultiBufferSource buffer,
        final int light,
        final int overlay
    ) {
        final boolean useGuiModel = displayContext == ItemDisplayContext.GUI;
        // Hand, ground, fixed and other non-GUI contexts keep the original model, as does any call
        // made while a swap is already in progress on this thread.
        if (!useGuiModel || COBBLEMONCREATIFIED$IN_SWAP.get()) {
            return model;
        }

        final Minecraft mc = Minecraft.getInstance();
        // A null client level means no world is loaded, for example on the title screen, and in
        // that case models are left alone.
        if (mc.level == null) {
            return model;
        }

        // The registry key is taken once and reused by the id lookups and by the namespace and
        // path checks below.
        final ResourceLocation itemId =
            BuiltInRegistries.ITEM.getKey(stack.getItem());

        // Every exit from here, including each early return and any exception, passes through the
        // finally block, so the guard cannot stay set.
        try {
            COBBLEMONCREATIFIED$IN_SWAP.set(true);

            // This is checked before the namespace test, so a PokeBallItem from any namespace can
            // get a substitute model; when ClientModels has no entry, it falls through, and
            // outside this mod's namespace it then keeps the original model.
            if (stack.getItem() instanceof PokeBallItem) {
                // The same getModelFor call with the same true flag is used again for component
                // items further down.
                final ModelResourceLocation mrl = ClientModels.getModelFor(itemId, true);
                if (mrl != null) {
                    return mc.getModelManager().getModel(mrl);
                }
            }

            // Past this point, only items registered under the cobblemoncreatified namespace are
            // considered.
            if (itemId == null || !"cobblemoncreatified".equals(itemId.getNamespace())) {
                return model;
            }

            // The checks run in order and return at the first match, each mapping one item to one
            // GUI model constant; blanks and machined balls for copper, iron, gold, diamond and
            // amethyst come first.
            if (stack.is(ModItems.COPPER_BALL_BLANK.get())) {
                return mc.getModelManager().getModel(ClientModels.COPPER_BALL_BLANK_GUI);
            }

            if (stack.is(ModItems.COPPER_MACHINED_BALL.get())) {
                return mc.getModelManager().getModel(ClientModels.COPPER_MACHINED_BALL_GUI);
            }

            if (stack.is(ModItems.IRON_BALL_BLANK.get())) {
                return mc.getModelManager().getModel(ClientModels.IRON_BALL_BLANK_GUI);
            }

            if (stack.is(ModItems.IRON_MACHINED_BALL.get())) {
                return mc.getModelManager().getModel(ClientModels.IRON_MACHINED_BALL_GUI);
            }

            if (stack.is(ModItems.GOLD_BALL_BLANK.get())) {
                return mc.getModelManager().getModel(ClientModels.GOLD_BALL_BLANK_GUI);
            }

            if (stack.is(ModItems.GOLD_MACHINED_BALL.get())) {
                return mc.getModelManager().getModel(ClientModels.GOLD_MACHINED_BALL_GUI);
            }

            if (stack.is(ModItems.DIAMOND_BALL_BLANK.get())) {
                return mc.getModelManager().getModel(ClientModels.DIAMOND_BALL_BLANK_GUI);
            }

            if (stack.is(ModItems.DIAMOND_MACHINED_BALL.get())) {
                return mc.getModelManager().getModel(ClientModels.DIAMOND_MACHINED_BALL_GUI);
            }

            if (stack.is(ModItems.AMETHYST_BALL_BLANK.get())) {
                return mc.getModelManager().getModel(ClientModels.AMETHYST_BALL_BLANK_GUI);
            }

            if (stack.is(ModItems.AMETHYST_MACHINED_BALL.get())) {
                return mc.getModelManager().getModel(ClientModels.AMETHYST_MACHINED_BALL_GUI);
            }

            // Half pieces for the five materials.
            if (stack.is(ModItems.COPPER_BALL_BLANK_HALF.get())) {
                return mc.getModelManager().getModel(ClientModels.COPPER_BALL_HALF_GUI);
            }

            if (stack.is(ModItems.IRON_BALL_BLANK_HALF.get())) {
                return mc.getModelManager().getModel(ClientModels.IRON_BALL_HALF_GUI);
            }

            if (stack.is(ModItems.GOLD_BALL_HALF.get())) {
                return mc.getModelManager().getModel(ClientModels.GOLD_BALL_HALF_GUI);
            }

            if (stack.is(ModItems.DIAMOND_BALL_BLANK_HALF.get())) {
                return mc.getModelManager().getModel(ClientModels.DIAMOND_BALL_HALF_GUI);
            }

            if (stack.is(ModItems.AMETHYST_BALL_BLANK_HALF.get())) {
                return mc.getModelManager().getModel(ClientModels.AMETHYST_BALL_HALF_GUI);
            }

            // Base pieces for specific ball types, followed by the white bases per material.
            if (stack.is(ModItems.BEAST_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.BEAST_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.DIVE_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.DIVE_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.DUSK_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.DUSK_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.FAST_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.FAST_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.HEAL_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.HEAL_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.LUXURY_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.LUXURY_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.PARK_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.PARK_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.PREMIER_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.PREMIER_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.QUICK_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.QUICK_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.TIMER_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.TIMER_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.DREAM_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.DREAM_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.COPPER_WHITE_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.COPPER_WHITE_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.IRON_WHITE_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.IRON_WHITE_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.GOLD_WHITE_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.GOLD_WHITE_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.DIAMOND_WHITE_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.DIAMOND_WHITE_BALL_BASE_GUI);
            }

            if (stack.is(ModItems.AMETHYST_WHITE_BALL_BASE.get())) {
                return mc.getModelManager().getModel(ClientModels.AMETHYST_WHITE_BALL_BASE_GUI);
            }

            // This lid returns the original model before the id-based lookup and before the
            // incomplete_ path rule below, so neither of them can change how it is drawn.
            if (stack.is(ModItems.INCOMPLETE_MASTER_BALL_LID.get())) {
                return model;
            }

            // Id-based lookup for any other item in this namespace; because it runs before the lid
            // checks, a lid that ClientModels can resolve by id is drawn with that model, and its
            // constant below is not reached.
            final ModelResourceLocation componentModel = ClientModels.getModelFor(itemId, true);
            if (componentModel != null) {
                return mc.getModelManager().getModel(componentModel);
            }

            // Lid pieces, one GUI constant each, reached only when the id lookup above returned
            // null.
            if (stack.is(ModItems.MASTER_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.MASTER_BALL_LID_GUI);
            }

            if (stack.is(ModItems.AZURE_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.AZURE_BALL_LID_GUI);
            }

            if (stack.is(ModItems.BEAST_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.BEAST_BALL_LID_GUI);
            }

            if (stack.is(ModItems.CITRINE_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.CITRINE_BALL_LID_GUI);
            }

            if (stack.is(ModItems.DREAM_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.DREAM_BALL_LID_GUI);
            }

            if (stack.is(ModItems.DIVE_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.DIVE_BALL_LID_GUI);
            }

            if (stack.is(ModItems.DUSK_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.DUSK_BALL_LID_GUI);
            }

            if (stack.is(ModItems.FAST_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.FAST_BALL_LID_GUI);
            }

            if (stack.is(ModItems.FRIEND_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.FRIEND_BALL_LID_GUI);
            }

            if (stack.is(ModItems.GREAT_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.GREAT_BALL_LID_GUI);
            }

            if (stack.is(ModItems.HEAVY_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.HEAVY_BALL_LID_GUI);
            }

            if (stack.is(ModItems.LEVEL_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.LEVEL_BALL_LID_GUI);
            }

            if (stack.is(ModItems.LOVE_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.LOVE_BALL_LID_GUI);
            }

            if (stack.is(ModItems.LURE_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.LURE_BALL_LID_GUI);
            }

            if (stack.is(ModItems.LUXURY_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.LUXURY_BALL_LID_GUI);
            }

            if (stack.is(ModItems.MOON_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.MOON_BALL_LID_GUI);
            }

            if (stack.is(ModItems.NEST_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.NEST_BALL_LID_GUI);
            }

            if (stack.is(ModItems.NET_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.NET_BALL_LID_GUI);
            }

            if (stack.is(ModItems.PARK_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.PARK_BALL_LID_GUI);
            }

            if (stack.is(ModItems.POKE_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.POKE_BALL_LID_GUI);
            }

            if (stack.is(ModItems.PREMIER_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.PREMIER_BALL_LID_GUI);
            }

            if (stack.is(ModItems.QUICK_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.QUICK_BALL_LID_GUI);
            }

            if (stack.is(ModItems.REPEAT_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.REPEAT_BALL_LID_GUI);
            }

            if (stack.is(ModItems.ROSEATE_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.ROSEATE_BALL_LID_GUI);
            }

            if (stack.is(ModItems.SLATE_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.SLATE_BALL_LID_GUI);
            }

            if (stack.is(ModItems.SPORT_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.SPORT_BALL_LID_GUI);
            }

            if (stack.is(ModItems.TIMER_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.TIMER_BALL_LID_GUI);
            }

            if (stack.is(ModItems.ULTRA_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.ULTRA_BALL_LID_GUI);
            }

            if (stack.is(ModItems.SAFARI_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.SAFARI_BALL_LID_GUI);
            }

            if (stack.is(ModItems.VERDANT_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.VERDANT_BALL_LID_GUI);
            }

            if (stack.is(ModItems.HEAL_BALL_LID.get())) {
                return mc.getModelManager().getModel(ClientModels.HEAL_BALL_LID_GUI);
            }

            if (itemId == null) {
                return model;
            }

            // Last resort, applied only to BallItem instances: a GUI model location is derived
            // from the item id.
            if (!(stack.getItem() instanceof BallItem)) {
                return model;
            }

            if (!itemId.getNamespace().equals("cobblemoncreatified")) {
                return model;
            }

            // Only paths with the incomplete_ prefix get a derived model; every other item keeps
            // the original.
            if (!itemId.getPath().startsWith("incomplete_")) {
                return model;
            }

            // For an id cobblemoncreatified:incomplete_xyz, the location built is
            // cobblemoncreatified:item/incomplete_xyz_gui.
            final ResourceLocation guiLocation =
                ResourceLocation.fromNamespaceAndPath(
                    itemId.getNamespace(),
                    "item/" + itemId.getPath() + "_gui"
                );

            // The variant string must match the one the extra model was registered under, or
            // nothing is stored under this key.
            final ModelResourceLocation guiModelLocation =
                new ModelResourceLocation(guiLocation, "standalone");

            // The vanilla model manager returns its missing model for a location it never baked,
            // so an unregistered path shows the missing model here rather than the original one;
            // the same holds for every constant above.
            return mc.getModelManager().getModel(guiModelLocation);
        } finally {
            // Resetting to false rather than to a saved value is enough, because the swap body is
            // only entered while the flag is false.
            COBBLEMONCREATIFIED$IN_SWAP.set(false);
        }
    }
}
