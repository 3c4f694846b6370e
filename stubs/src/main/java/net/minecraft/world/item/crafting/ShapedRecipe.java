// Stand-in of Minecraft's ShapedRecipe for the host (see README); not the real code.
package net.minecraft.world.item.crafting;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A pattern of ingredients; it may sit anywhere in the grid and may be mirrored; every other cell must be empty. */
public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final Ingredient[] pattern;
    private final ItemStack result;

    /**
     * The category is dropped here, while vanilla keeps it for the recipe book.
     */
    public ShapedRecipe(CraftingBookCategory category, int width, int height, Ingredient[] pattern, ItemStack result) {
        this.width = width;
        this.height = height;
        this.pattern = pattern;
        this.result = result;
    }

    static ShapedRecipe fromJson(JsonObject json) {
        Map<Character, Ingredient> key = new HashMap<>();
        for (Map.Entry<String, com.google.gson.JsonElement> e : json.getAsJsonObject("key").entrySet()) {
            if (e.getKey().length() != 1 || e.getKey().equals(" ")) throw new IllegalArgumentException("Bad key symbol " + e.getKey());
            key.put(e.getKey().charAt(0), Ingredient.fromJson(e.getValue()));
        }
        JsonArray rows = json.getAsJsonArray("pattern");
        int h = rows.size();
        int w = 0;
        for (int r = 0; r < h; r++) w = Math.max(w, rows.get(r).getAsString().length());
        Ingredient[] cells = new Ingredient[w * h];
        for (int r = 0; r < h; r++) {
            String row = rows.get(r).getAsString();
            for (int c = 0; c < w; c++) {
                // Short rows are padded with blanks here; vanilla rejects rows of unequal width,
                // patterns over three by three, and keys the pattern never uses.
                char ch = c < row.length() ? row.charAt(c) : ' ';
                Ingredient ing = ch == ' ' ? Ingredient.EMPTY : key.get(ch);
                if (ing == null) throw new IllegalArgumentException("Pattern symbol '" + ch + "' has no key");
                cells[c + r * w] = ing;
            }
        }
        String category = json.has("category") ? json.get("category").getAsString() : "misc";
        return new ShapedRecipe(CraftingBookCategory.byName(category), w, h, cells, RecipeResults.read(json.getAsJsonObject("result")));
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        for (int ox = 0; ox + width <= input.width(); ox++) {
            for (int oy = 0; oy + height <= input.height(); oy++) {
                if (matchesAt(input, ox, oy, false) || matchesAt(input, ox, oy, true)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(CraftingInput input, int ox, int oy, boolean mirrored) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - ox, py = y - oy;
                Ingredient ing = Ingredient.EMPTY;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    ing = pattern[(mirrored ? width - 1 - px : px) + py * width];
                }
                if (!ing.test(input.getItem(x, y))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override
    public boolean canCraftInDimensions(int w, int h) { return w >= width && h >= height; }

    @Override
    public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }
}
