/*
 * Registers the trial trainer entity type through a deferred register under the
 * "cobblemoncreatified" namespace and supplies its attribute set. register must hand the register
 * to the mod event bus before TRIAL_TRAINER can be resolved. onAttributeCreate must be subscribed
 * to the attribute creation event, so that the built type gets attributes from
 * TrialTrainerEntity.createAttributes.
 */
package cobblemon.creatified.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE,
            "cobblemoncreatified");

    /**
     * The type has a 0.6 by 1.8 block hitbox and the MISC category, and canSpawnFarFromPlayer lets
     * it spawn away from players.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TrialTrainerEntity>> TRIAL_TRAINER = ENTITIES.register(
            "trial_trainer",
            () -> EntityType.Builder.of(TrialTrainerEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.8f)
                    .canSpawnFarFromPlayer()
                    .build("trial_trainer"));

    private ModEntities() {
    }

    public static void register(IEventBus eventBus) {
        ENTITIES.register(eventBus);
    }

    public static void onAttributeCreate(EntityAttributeCreationEvent event) {
        // TRIAL_TRAINER.get() only resolves once the deferred register has filled the entity type
        // registry.
        event.put(TRIAL_TRAINER.get(), TrialTrainerEntity.createAttributes().build());
    }
}
