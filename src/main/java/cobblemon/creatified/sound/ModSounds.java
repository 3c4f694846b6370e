/*
 * Registers three sound events under the mod namespace through one deferred register. Each holder
 * binds only once register(bus) attaches SOUNDS to the mod event bus. Each event uses variable
 * range, and its sound id uses a dot where the registry name uses an underscore.
 */
package cobblemon.creatified.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
  private ModSounds() {}

  public static final DeferredRegister<SoundEvent> SOUNDS =
      DeferredRegister.create(Registries.SOUND_EVENT, "cobblemoncreatified");

  /**
   * The registry key trial_red_remix and the sound location trial.red_remix are separate ids; the
   * location is the one the sound definitions must provide.
   */
  public static final DeferredHolder<SoundEvent, SoundEvent> TRIAL_RED_REMIX =
      SOUNDS.register("trial_red_remix",
          () -> SoundEvent.createVariableRangeEvent(
              ResourceLocation.fromNamespaceAndPath("cobblemoncreatified", "trial.red_remix")));
  public static final DeferredHolder<SoundEvent, SoundEvent> TRIAL_MIRROR_B =
      SOUNDS.register("trial_mirror_b",
          () -> SoundEvent.createVariableRangeEvent(
              ResourceLocation.fromNamespaceAndPath("cobblemoncreatified", "trial.mirror_b")));

  public static final DeferredHolder<SoundEvent, SoundEvent> LOOT_TOTEM_OPEN =
      SOUNDS.register(
          "loot_totem_open",
          () -> SoundEvent.createVariableRangeEvent(
              ResourceLocation.fromNamespaceAndPath("cobblemoncreatified", "loot.totem_open")));

  /**
   * Call this during mod construction with the mod event bus; until it runs, the holders stay
   * unbound.
   */
  public static void register(IEventBus bus) {
    SOUNDS.register(bus);
  }
}
