// Stand-in of Minecraft's Container for the host (see README); not the real code.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    default void setChanged() {
    }

    default boolean stillValid(Player player) {
        return true;
    }

    void clearContent();

    default int getMaxStackSize() {
        return 99;
    }
}
