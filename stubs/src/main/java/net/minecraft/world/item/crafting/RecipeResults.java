// Stand-in helper of the host (see README): reads a recipe file's "result"; not the real code.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

final class RecipeResults {
    private RecipeResults() {
    }

    /** {"id": item, "count": n} (count 1 when absent). */
    static ItemStack read(JsonObject result) {
        ResourceLocation id = ResourceLocation.parse(result.get("id").getAsString());
        if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item " + id);
        int count = result.has("count") ? result.get("count").getAsInt() : 1;
        return new ItemStack(BuiltInRegistries.ITEM.get(id), count);
    }
}
