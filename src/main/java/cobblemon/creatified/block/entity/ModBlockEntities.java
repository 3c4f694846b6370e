/*
 * Registers the mod's two block entity types, repel and pokemon_trial_spawner, under the
 * cobblemoncreatified namespace, each tied to one block from ModBlocks. Each supplier looks up its
 * block only when the registry fires, so register(eventBus) must be called during mod setup, or
 * neither type will exist when the block entities' constructors call get().
 */
package cobblemon.creatified.block.entity;

import cobblemon.creatified.block.ModBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "cobblemoncreatified");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RepelBlockEntity>> REPEL_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("repel",
                    () -> BlockEntityType.Builder.of(RepelBlockEntity::new,
                            ModBlocks.REPEL_BLOCK.get()).build(null));

    /**
     * The spawner block's ticker compares against this holder to decide whether to tick.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PokemonTrialSpawnerBlockEntity>> POKEMON_TRIAL_SPAWNER =
            BLOCK_ENTITIES.register("pokemon_trial_spawner",
                    () -> BlockEntityType.Builder.of(PokemonTrialSpawnerBlockEntity::new,
                            ModBlocks.POKEMON_TRIAL_SPAWNER.get()).build(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
