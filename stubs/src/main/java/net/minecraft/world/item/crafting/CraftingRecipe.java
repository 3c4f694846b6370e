// Stand-in of Minecraft's CraftingRecipe for the host (see README); not the real code.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {

    @Override
    default RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
