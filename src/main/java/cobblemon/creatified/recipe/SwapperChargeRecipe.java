package cobblemon.creatified.recipe;

import cobblemon.creatified.datacomponent.ModComponents;
import cobblemon.creatified.item.ModItems;

import com.cobblemon.mod.common.item.PokeBallItem;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** Queries for matching recipes of a given vanilla crafting box
 *  in order to handle stamping the correct item & texture
 *****************************************************************/
public class SwapperChargeRecipe extends CustomRecipe {

    public SwapperChargeRecipe(CraftingBookCategory category) { super(category); }

    /** @param container  The current crafting grid.
     *  @param level      The world.
     *  @return           If the grid holds exactly one swapper token
     *                     & one Poké Ball item.
     ***********************************************************************/
    @Override
    public boolean matches(final CraftingInput container, final Level level) {
        int tokenCount = 0;
        int pokeballCount = 0;

        for (int slot = 0; slot < container.size(); slot++) {
            final ItemStack stack = container.getItem(slot);

            if (stack.isEmpty()) continue;
            // The token is tested first, so it is never counted as a ball. Balls are detected by
            // PokeBallItem class here, not by the POKE_BALLS tag that PokeBallSwapperRecipe uses,
            // so the two recipes can accept different balls.
            if (stack.is(ModItems.POKEBALL_SWAPPER_TOKEN.get())) tokenCount++;
            else if (stack.getItem() instanceof PokeBallItem)    pokeballCount++;
            else return false;
        }

        // Exactly one token and one ball. Any extra item or duplicate fails.
        return tokenCount == 1 && pokeballCount == 1;
    }

    /** @param container      The current crafting grid.
     *  @param registries     Given registries we look up.
     *  @return               The charged token if we can assemble it; otherwise, an empty stack.
     *************************************************************************************************/
    @Override
    public ItemStack assemble(final CraftingInput container, final HolderLookup.Provider registries) {
        ItemStack token = ItemStack.EMPTY;
        ItemStack ball = ItemStack.EMPTY;

        for (int slot = 0; slot < container.size(); slot++) {
            final ItemStack stack = container.getItem(slot);
            if (stack.isEmpty()) continue;

            if (stack.is(ModItems.POKEBALL_SWAPPER_TOKEN.get())) {
                // copyWithCount(1) keeps the output to a single token, even when the slot holds a
                // larger stack.
                token = stack.copyWithCount(1);
            } else if (stack.getItem() instanceof PokeBallItem) {
                ball = stack.copyWithCount(1);
            }
        }

        // Only hit when matches() did not hold for this grid.
        if (token.isEmpty() || ball.isEmpty()) return ItemStack.EMPTY;
        final ResourceLocation id = BuiltInRegistries.ITEM.getKey(ball.getItem());
        if (id == null) return ItemStack.EMPTY;

        // apply changes to the swapper token
        token.set(ModComponents.SWAPPER_CHARGED.get(), true);
        // Stores the ball's item id, e.g. a ball registered as ns:path is stored as that id.
        token.set(ModComponents.SWAPPER_TARGET_BALL.get(), id);
        // The value 1 must match a custom_model_data override in the token's item model, or the
        // charged texture will not show.
        token.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(1));
        return token;
    }

    /**
     * Two slots are the minimum for token plus ball, so 1x2 and 2x1 grids qualify.
     */
    @Override
    public boolean canCraftInDimensions(final int width, final int height) { return width * height >= 2; }

    /**
     * Ties this recipe to the SWAPPER_CHARGE registration, so it can be serialised and synced.
     */
    @Override
    public RecipeSerializer<?> getSerializer() { return ModRecipes.SWAPPER_CHARGE.get(); }
}
