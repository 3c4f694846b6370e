package cobblemon.creatified.client.render;

import cobblemon.creatified.client.render.api.GuiModelProvider;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Utility for resolving per-item GUI models for Poké Ball-style items.
 *
 * <p>Items implementing {@link GuiModelProvider} get their inventory model in the GUI context;
 * if that model is missing, or in any other context, the given fallback is used.
 */
public final class BallItemRenderer {
   private BallItemRenderer() {}

   public static BakedModel resolveModel(
         BakedModel fallback, ItemStack stack, ItemDisplayContext ctx) {
      // Only override GUI; keep other contexts untouched
      if (ctx != ItemDisplayContext.GUI) {
         return fallback;
      }
      // Direct target: items that implement GuiModelProvider
      if (stack.getItem() instanceof GuiModelProvider prov) {
         ResourceLocation id = prov.guiModelId();
         // The inventory variant is looked up, not the "standalone" variant that ClientEvents
         // registers, so the GUI model must be loaded under inventory.
         ModelResourceLocation mrl = ModelResourceLocation.inventory(id);
         ModelManager manager = Minecraft.getInstance().getModelManager();
         BakedModel baked = manager.getModel(mrl);
         // For unknown ids getModel returns the shared missing model rather than null, so an
         // identity check detects absence and the item keeps its default model instead of the
         // missing texture.
         if (baked == manager.getMissingModel()) return fallback;
         return baked;
      }
      // Not a GuiModelProvider; keep the default model.
      return fallback;
   }
}
