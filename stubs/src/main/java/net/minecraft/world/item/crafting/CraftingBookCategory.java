// Stand-in of Minecraft's CraftingBookCategory for the host (see README); not the real code.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum CraftingBookCategory implements StringRepresentable {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Reads a recipe file's "category" (misc when absent). */
    public static CraftingBookCategory byName(String name) {
        for (CraftingBookCategory c : values()) if (c.getSerializedName().equals(name)) return c;
        throw new IllegalArgumentException("Unknown crafting category " + name);
    }
}
