/*
 * Bootstraps the mod when the loader builds this @Mod class, handing it the mod event bus and
 * container. The constructor attaches every deferred register to the mod bus, registers two COMMON
 * configs, and puts the command and repel-tracker listeners on the game bus. It then initialises
 * the event, spawn-blocking, loot and boss helpers. Payload and command registration only run
 * later, when the loader fires RegisterPayloadHandlersEvent and RegisterCommandsEvent. resource
 * builds ids in this mod's namespace, and ModItems uses it for the prize box tiers.
 */
package cobblemon.creatified;

import cobblemon.creatified.block.ModBlocks;
import cobblemon.creatified.block.entity.ModBlockEntities;
import cobblemon.creatified.client.particle.ModParticles;
import cobblemon.creatified.command.PrizeBoxTestCommand;
import cobblemon.creatified.command.TrialRunCommands;
import cobblemon.creatified.config.RepelConfig;
import cobblemon.creatified.datacomponent.ModComponents;
import cobblemon.creatified.entity.ModEntities;
import cobblemon.creatified.event.CobblemonSpawnBlocker;
import cobblemon.creatified.event.ModEvents;
import cobblemon.creatified.event.TowerEvents;
import cobblemon.creatified.item.ModItems;
import cobblemon.creatified.loot.PrizeBoxLootManager;
import cobblemon.creatified.network.PokeballSelectionPacket;
import cobblemon.creatified.network.PrizeBoxEffectPacket;
import cobblemon.creatified.network.RepelCursorSyncPacket;
import cobblemon.creatified.network.RepelToggleKeyPacket;
import cobblemon.creatified.network.RepelToggleParticlePacket;
import cobblemon.creatified.network.TowerBattleStatePacket;
import cobblemon.creatified.recipe.ModRecipes;
import cobblemon.creatified.repel.ActiveRepelTracker;
import cobblemon.creatified.repel.RepelPOIManager;
import cobblemon.creatified.sound.ModSounds;
import cobblemon.creatified.spawner.BossPokemonManager;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(CobblemonCreatified.MODID)
public class CobblemonCreatified {
    /**
     * Namespace used by resource, the logger and the repel config file name. ModBlocks, ModItems
     * and ModComponents write the same string as a literal, so renaming it means changing each of
     * them too.
     */
    public static final String MODID = "cobblemoncreatified";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public CobblemonCreatified(IEventBus modBus, ModContainer container) {
        // Deferred registers have to be attached here, in the constructor, before the mod bus
        // fires registry events; a register attached later would leave its holders unbound.
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModBlockEntities.register(modBus);
        ModEntities.register(modBus);
        // The attribute creation event is posted on the mod bus, so ModEntities.onAttributeCreate
        // is subscribed here rather than on NeoForge.EVENT_BUS.
        modBus.addListener(ModEntities::onAttributeCreate);
        ModSounds.register(modBus);
        ModRecipes.register(modBus);
        ModComponents.register(modBus);
        ModParticles.register(modBus);
        RepelPOIManager.register(modBus);
        // Registers a listener only: the payloads themselves are registered once the loader posts
        // RegisterPayloadHandlersEvent.
        modBus.addListener(this::registerPayloads);

        // The first spec gets the loader's default file name, and the repel spec goes to
        // cobblemoncreatified-repel.toml. RepelBlock reads enableRepel and placedRadius from
        // RepelConfig.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        container.registerConfig(ModConfig.Type.COMMON, RepelConfig.SPEC, MODID + "-repel.toml");

        // These go on the game bus, not the mod bus. Registering a Class subscribes only its
        // static event handler methods.
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
        NeoForge.EVENT_BUS.register(ActiveRepelTracker.class);
        ModEvents.registerListeners();
        TowerEvents.register();
        CobblemonSpawnBlocker.register();
        PrizeBoxLootManager.init();
        BossPokemonManager.init();
    }

    /**
     * For example, resource("rare") gives cobblemoncreatified:rare, which ModItems hands to the
     * rare prize box.
     */
    public static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // "1" is the protocol version of these payloads; a client and server registering different
        // versions cannot exchange them.
        PayloadRegistrar registrar = event.registrar("1");
        RepelCursorSyncPacket.register(registrar);
        RepelToggleKeyPacket.register(registrar);
        // Direction must match where a packet is sent: playToServer for packets the client sends,
        // such as the pokeball selection, and playToClient for ones the server sends, such as
        // TowerBattleStatePacket.send in ClientTest.
        registrar.playToServer(PokeballSelectionPacket.TYPE, PokeballSelectionPacket.STREAM_CODEC, PokeballSelectionPacket::handle);
        registrar.playToClient(PrizeBoxEffectPacket.TYPE, PrizeBoxEffectPacket.STREAM_CODEC, PrizeBoxEffectPacket::handle);
        registrar.playToClient(RepelToggleParticlePacket.TYPE, RepelToggleParticlePacket.STREAM_CODEC, RepelToggleParticlePacket::handle);
        registrar.playToClient(TowerBattleStatePacket.TYPE, TowerBattleStatePacket.STREAM_CODEC, TowerBattleStatePacket::handle);
    }

    private void registerCommands(RegisterCommandsEvent event) {
        // Both command trees are added to the dispatcher that each RegisterCommandsEvent supplies.
        PrizeBoxTestCommand.register(event.getDispatcher());
        TrialRunCommands.register(event.getDispatcher());
    }
}
