// Stand-in of Minecraft's Ingredient for the host (see README); not the real code.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Matches a stack by item or by item tag (any entry may match). */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), List.of());

    private final List<Item> items;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = items;
        this.tags = tags;
    }

    /** Reads {"item": id}, {"tag": id} or an array of those. */
    public static Ingredient fromJson(JsonElement json) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        List<JsonElement> entries = new ArrayList<>();
        if (json.isJsonArray()) json.getAsJsonArray().forEach(entries::add);
        else entries.add(json);
        for (JsonElement e : entries) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("item")) {
                ResourceLocation id = ResourceLocation.parse(o.get("item").getAsString());
                if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item " + id);
                items.add(BuiltInRegistries.ITEM.get(id));
            } else if (o.has("tag")) {
                tags.add(TagKey.create(Registries.ITEM, ResourceLocation.parse(o.get("tag").getAsString())));
            } else {
                throw new IllegalArgumentException("Ingredient needs an item or a tag: " + o);
            }
        }
        return new Ingredient(List.copyOf(items), List.copyOf(tags));
    }

    @Override
    public boolean test(ItemStack stack) {
        // A null stack counts as empty here, so EMPTY matches it, whereas vanilla's test gives
        // false for null.
        if (stack == null || stack.isEmpty()) return isEmpty();
        for (Item item : items) if (stack.is(item)) return true;
        for (TagKey<Item> tag : tags) if (stack.is(tag)) return true;
        return false;
    }

    public boolean isEmpty() {
        return items.isEmpty() && tags.isEmpty();
    }
}
