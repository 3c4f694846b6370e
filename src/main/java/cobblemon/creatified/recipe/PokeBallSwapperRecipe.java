package cobblemon.creatified.recipe;

import cobblemon.creatified.datacomponent.ModComponents;
import cobblemon.creatified.item.ModItemTags;
import cobblemon.creatified.item.PokeBallSwapperItem;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** Matches a swapper + a Poké Ball in a vanilla crafting grid
 *  in order to stamp the target ball onto the swapper
 *****************************************************************/
public class PokeBallSwapperRecipe extends CustomRecipe {

    public PokeBallSwapperRecipe(CraftingBookCategory cat) {
        super(cat);
    }

    /** @param input  The current crafting grid.
     *  @param level  The world.
     *  @return       If there is exactly one Poké Ball Swapper + one item tagged as a Poké Ball.
     **************************************************************************************************/
    @Override
    public boolean matches(final CraftingInput input, final Level level) {
        int tokens = 0;
        int balls = 0;

        for (int i = 0; i < input.size(); i++) {
            final ItemStack s = input.getItem(i);
            if (s.isEmpty()) continue;

            // The swapper check runs before the tag check, so an item that is both a swapper and
            // tagged as a ball counts as a swapper. assemble() uses the same order.
            if (s.getItem() instanceof PokeBallSwapperItem) {
                tokens++;
            } else if (s.is(ModItemTags.POKE_BALLS)) {
                balls++;
            } else {
                // Any other non-empty item rejects the whole grid.
                return false;
            }
        }
        // Exactly one of each: two balls or two swappers do not match. Slot positions are ignored,
        // so the recipe is shapeless.
        return tokens == 1 && balls == 1;
    }

    /** @param input                   The current crafting grid.
     *  @param registries              Given registries we look up.
     *  @return                        The charged swapper targeting the ball if both items are present;
     *                                  otherwise, an empty stack.
     ********************************************************************************************************************/
    @Override
    public ItemStack assemble(final CraftingInput input, final HolderLookup.Provider registries) {
        ItemStack token = ItemStack.EMPTY;
        ItemStack ball = ItemStack.EMPTY;

        for (int i = 0; i < input.size(); i++) {
            final ItemStack s = input.getItem(i);
            if (s.isEmpty()) continue;

            if (s.getItem() instanceof PokeBallSwapperItem) {
                // copy() keeps the slot's stack count and existing components. Only the two
                // components set below change.
                token = s.copy();
            } else if (s.is(ModItemTags.POKE_BALLS)) {
                ball = s.copy();
            }
        }

        // Reached only when matches() did not hold for this grid.
        if (token.isEmpty() || ball.isEmpty())
            return ItemStack.EMPTY;

        // output identifier & flag
        final ResourceLocation ballId = BuiltInRegistries.ITEM.getKey(ball.getItem());
        if (ballId == null)
            return ItemStack.EMPTY;

        token.set(ModComponents.SWAPPER_CHARGED.get(), true);
        // Stores the ball's item registry id, not the ball stack itself.
        token.set(ModComponents.SWAPPER_TARGET_BALL.get(), ballId);

        return token;
    }

    @Override
    public boolean canCraftInDimensions(final int w, final int h) {
        // Any grid with at least two slots can hold the pair, e.g. 2x1, 1x2 or 3x3.
        return w * h >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        // Must return the serializer registered for this class, or the recipe cannot be serialised
        // or synced.
        return ModRecipes.POKEBALL_SWAPPER_SERIALIZER.get();
    }
}
