// Stand-in of Minecraft's SimpleCraftingRecipeSerializer for the host (see README); not the real code.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

/** Builds a code recipe from the file's "category" alone. */
public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    @Override
    public T fromJson(JsonObject json) {
        String category = json.has("category") ? json.get("category").getAsString() : "misc";
        return constructor.create(CraftingBookCategory.byName(category));
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
