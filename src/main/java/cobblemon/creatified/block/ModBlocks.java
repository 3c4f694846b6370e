/*
 * Declares the mod's two blocks in a deferred block register, which CobblemonCreatified attaches
 * to the mod bus through register. A holder resolves to its block only after registration, so
 * get() belongs in code that runs later.
 */
package cobblemon.creatified.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "cobblemoncreatified");

    public static final DeferredHolder<Block, RepelBlock> REPEL_BLOCK =
            BLOCKS.register("repel", () -> new RepelBlock(BlockBehaviour.Properties.of().strength(1.5f)));

    /**
     * noOcclusion stops the spawner hiding the faces of neighbouring blocks, which fits the cutout
     * render layer ClientTest expects for it.
     */
    public static final DeferredHolder<Block, PokemonTrialSpawnerBlock> POKEMON_TRIAL_SPAWNER =
            BLOCKS.register("pokemon_trial_spawner", () -> new PokemonTrialSpawnerBlock(
                    BlockBehaviour.Properties.of().strength(50.0f).noOcclusion()));

    private ModBlocks() {
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
