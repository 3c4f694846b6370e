/*
 * Registers two special crafting recipe serializers under the "cobblemoncreatified" namespace,
 * each built from a recipe constructor that takes only the crafting book category. The holders
 * become usable only after register(bus) has run, and the recipes' getSerializer() calls rely on
 * that.
 */
package cobblemon.creatified.recipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {

    private ModRecipes() {}

    /**
     * Both serializer holders below are added to this single register, so one bus registration
     * covers them both.
     */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
        DeferredRegister.create(Registries.RECIPE_SERIALIZER, "cobblemoncreatified");

    /** Charges a swapper token with a Poké Ball. */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<SwapperChargeRecipe>> SWAPPER_CHARGE =
        RECIPE_SERIALIZERS.register(
            "crafting_special_swapper_charge",
            () -> new SimpleCraftingRecipeSerializer<>(SwapperChargeRecipe::new)
        );

    /** Register the custom recipe that combines a swapper + a Poké Ball item. */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<PokeBallSwapperRecipe>>
        POKEBALL_SWAPPER_SERIALIZER =
            RECIPE_SERIALIZERS.register("crafting_special_pokeballswapper",
                    () -> new SimpleCraftingRecipeSerializer<>(PokeBallSwapperRecipe::new));

    /**
     * Call this once during mod setup with the mod event bus, before any recipe asks for its
     * serializer.
     */
    public static void register(IEventBus bus) {
        RECIPE_SERIALIZERS.register(bus);
    }
}
