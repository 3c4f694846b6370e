// Stand-in of Minecraft's ResultSlot for the host (see README); not the real code.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The crafting output: nothing can be put in; taking the result uses one of each grid stack. */
public class ResultSlot extends Slot {
    private final Container craftSlots;
    private final Player player;

    public ResultSlot(Player player, Container craftSlots, Container resultSlots, int slot, int x, int y) {
        super(resultSlots, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public ItemStack remove(int amount) {
        ItemStack result = container.removeItemNoUpdate(getContainerSlot());
        if (result.isEmpty()) return ItemStack.EMPTY;
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack in = craftSlots.getItem(i);
            if (in.isEmpty()) continue;
            ItemStack remainder = in.getItem().hasCraftingRemainingItem() ? new ItemStack(in.getItem().getCraftingRemainingItem()) : ItemStack.EMPTY;
            craftSlots.removeItem(i, 1);
            if (!remainder.isEmpty()) {
                if (craftSlots.getItem(i).isEmpty()) craftSlots.setItem(i, remainder);
                else player.getInventory().placeItemBackInInventory(remainder);
            }
        }
        return result;
    }
}
