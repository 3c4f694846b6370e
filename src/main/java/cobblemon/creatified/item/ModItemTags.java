/*
 * Holds a single item tag key for the "pokeballs" tag in the cobblemon namespace, so code can test
 * whether a stack carries that tag.
 */
package cobblemon.creatified.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class ModItemTags {
    private ModItemTags() {}

    public static final TagKey<Item> POKE_BALLS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("cobblemon", "pokeballs"));
}
