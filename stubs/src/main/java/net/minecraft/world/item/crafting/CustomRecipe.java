// Stand-in of Minecraft's CustomRecipe for the host (see README); not the real code.
package net.minecraft.world.item.crafting;

/** A crafting recipe whose matching and result are code, not data. */
public abstract class CustomRecipe implements CraftingRecipe {

    public CustomRecipe(CraftingBookCategory category) {
    }
}
