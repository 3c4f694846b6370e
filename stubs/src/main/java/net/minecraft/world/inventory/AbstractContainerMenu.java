// Stand-in of Minecraft's AbstractContainerMenu for the host (see README); not the real code.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final List<ContainerListener> containerListeners = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    /**
     * Menu type and container id are ignored in this stub, while Minecraft's menu stores both.
     */
    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { this.carried = stack; }

    public void addSlotListener(ContainerListener listener) {
        if (!containerListeners.contains(listener)) {
            containerListeners.add(listener);
            broadcastChanges();
        }
    }

    public void removeSlotListener(ContainerListener listener) {
        containerListeners.remove(listener);
    }

    /** Tells every listener about each slot whose stack changed since the last call. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                ItemStack copy = now.copy();
                lastSlots.set(i, copy);
                for (ContainerListener listener : List.copyOf(containerListeners)) listener.slotChanged(this, i, copy);
            }
        }
    }

    /**
     * Does nothing here, while Minecraft copies the other menu's last known slot stacks into this
     * menu's slots on the same container and slot.
     */
    public void transferState(AbstractContainerMenu other) {
    }

    /** Left (0) or right (1) PICKUP click on a slot swaps or merges with the cursor; other click types move nothing. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // A click outside the menu (slot -999) just returns here, while in Minecraft a PICKUP
        // click there drops the cursor stack, whole or one item.
        if (clickType != ClickType.PICKUP || slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (inSlot.isEmpty() || !slot.mayPickup(player)) return;
            int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
            carried = slot.remove(amount);
        } else if (inSlot.isEmpty()) {
            if (!slot.mayPlace(carried)) return;
            int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
            slot.set(carried.split(amount));
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
            int room = slot.getMaxStackSize(inSlot) - inSlot.getCount();
            int amount = Math.min(room, button == 0 ? carried.getCount() : 1);
            inSlot.grow(amount);
            carried.shrink(amount);
            slot.setChanged();
        } else if (slot.mayPlace(carried) && slot.mayPickup(player)) {
            ItemStack previous = inSlot;
            slot.set(carried);
            carried = previous;
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** Closing the menu returns the cursor stack to the player's inventory (or drops it). */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    public abstract boolean stillValid(Player player);
}
