// Stand-in of Minecraft's GameRenderer for the host (see README); not the real code.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the item activation animation (totem-style) and a log of every one shown. */
public class GameRenderer {
    public final List<ItemStack> itemActivationLog = new CopyOnWriteArrayList<>();
    private ItemStack itemActivationItem;

    public void displayItemActivation(ItemStack stack) {
        itemActivationItem = stack.copy();
        itemActivationLog.add(itemActivationItem);
    }
}
