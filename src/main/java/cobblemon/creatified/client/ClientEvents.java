/*
 * Client-only mod-bus handlers that wire up this mod's visuals. Client setup puts the trial
 * spawner block on the cutout render layer and registers the keybind on the main thread. Model
 * registration queues extra models, including standalone variants of the Cobblemon ball items, so
 * they get baked and can be fetched from the model manager. Renderer registration binds the trial
 * spawner block entity and the trial trainer entity to their renderers.
 */
package cobblemon.creatified.client;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.block.ModBlocks;
import cobblemon.creatified.block.entity.ModBlockEntities;
import cobblemon.creatified.client.render.ClientModels;
import cobblemon.creatified.client.render.blockentity.PokemonTrialSpawnerRenderer;
import cobblemon.creatified.client.renderer.entity.TrialTrainerRenderer;
import cobblemon.creatified.entity.ModEntities;

import java.util.List;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Dist.CLIENT keeps these handlers from loading on a dedicated server. The MOD bus delivers
 * lifecycle and registration events rather than in-game events.
 */
@EventBusSubscriber(modid = "cobblemoncreatified", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {

   private ClientEvents() {}

   @SubscribeEvent
   public static void onClientSetup(FMLClientSetupEvent event) {
      // Setup events may run off the main thread, so this work is deferred to it. The setup event
      // fires once, which keeps ClientKeybinds.register from appending the key mapping twice.
      event.enqueueWork(() -> {
         // Trial spawner renders with the cutout layer.
         ItemBlockRenderTypes.setRenderLayer(
               ModBlocks.POKEMON_TRIAL_SPAWNER.get(),
               RenderType.cutout());

         // Register client keybinds
         ClientKeybinds.register();
      });
   }

   /**
    * Models not referenced by any item or block are only baked when they are registered here.
    */
   @SubscribeEvent
   public static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event) {
      // Register the additional models listed in ClientModels
      for (ModelResourceLocation model : ClientModels.ALL) {
         // Each entry in ClientModels.ALL is queued for baking as given.
         event.register(model);
      }

      // Register all cobblemon ball item models with the "standalone" variant so they get baked.
      List.of(
            "poke_ball", "premier_ball", "safari_ball", "heal_ball",
            "citrine_ball", "verdant_ball", "azure_ball", "roseate_ball",
            "slate_ball", "great_ball", "fast_ball", "level_ball",
            "lure_ball", "heavy_ball", "friend_ball", "moon_ball",
            "sport_ball", "park_ball", "net_ball", "dive_ball",
            "nest_ball", "ultra_ball", "love_ball", "repeat_ball",
            "timer_ball", "luxury_ball", "dusk_ball", "quick_ball",
            "dream_ball", "beast_ball", "cherish_ball", "master_ball",
            "ancient_poke_ball", "ancient_citrine_ball", "ancient_verdant_ball",
            "ancient_azure_ball", "ancient_roseate_ball", "ancient_slate_ball",
            "ancient_ivory_ball", "ancient_great_ball", "ancient_ultra_ball",
            "ancient_feather_ball", "ancient_wing_ball", "ancient_jet_ball",
            "ancient_heavy_ball", "ancient_leaden_ball", "ancient_gigaton_ball",
            "ancient_origin_ball"
      ).forEach(name -> {
         // Each name becomes a location in the cobblemon namespace with the standalone variant.
         // For example, "poke_ball" becomes cobblemon:item/poke_ball#standalone.
         event.register(new ModelResourceLocation(
               ResourceLocation.fromNamespaceAndPath("cobblemon", "item/" + name),
               "standalone"));
         // Logs one debug line per name, 48 in total.
         CobblemonCreatified.LOGGER
               .debug("[ClientEvents] Registered cobblemon 3D model for bake: cobblemon:item/{}#standalone", name);
      });
   }

   /**
    * Fires while renderers are being registered. Each method reference acts as a factory that
    * builds a renderer from the context the game passes in.
    */
   @SubscribeEvent
   public static void onRegisterBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
      event.registerBlockEntityRenderer(ModBlockEntities.POKEMON_TRIAL_SPAWNER.get(), PokemonTrialSpawnerRenderer::new);
      event.registerEntityRenderer(ModEntities.TRIAL_TRAINER.get(), TrialTrainerRenderer::new);
   }
}
