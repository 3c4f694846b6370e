/*
 * Client-side mod-bus handler that binds the undying totem particle type to its provider.
 * registerSpriteSet hands the particle's sprite set to UndyingTotemParticle.Provider, which then
 * builds each spawned particle.
 */
package cobblemon.creatified.client;

import cobblemon.creatified.client.particle.ModParticles;
import cobblemon.creatified.client.particle.UndyingTotemParticle;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

@EventBusSubscriber(modid = "cobblemoncreatified", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class ParticleFactoryRegistry {
    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(
                ModParticles.UNDYING_TOTEM.get(),
                UndyingTotemParticle.Provider::new
        );
    }
}
