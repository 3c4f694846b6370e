/*
 * Declares this mod's particle types in a deferred register under the cobblemoncreatified
 * namespace. UNDYING_TOTEM can only be resolved after register has attached PARTICLES to the mod
 * event bus and the registry event has run.
 */
package cobblemon.creatified.client.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {
   private ModParticles() { }

   public static final DeferredRegister<ParticleType<?>> PARTICLES =
           DeferredRegister.create(Registries.PARTICLE_TYPE, "cobblemoncreatified");

   // Create the particle type using a DeferredHolder
   public static final DeferredHolder<ParticleType<?>, SimpleParticleType> UNDYING_TOTEM =
           PARTICLES.register("undying_totem", () -> new SimpleParticleType(false));

   /**
    * Must be called with the mod event bus during mod construction, before the particle registry
    * event fires; otherwise the particle type is never registered.
    */
   public static void register(IEventBus bus) {
      PARTICLES.register(bus);
   }
}
