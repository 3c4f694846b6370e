// Stand-in of Minecraft's player Inventory for the host (see README); not the real code.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slots 0-35 main (0-8 hotbar), 36-39 armor, 40 offhand. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    @Override
    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            // A negative slot gives EMPTY in this stub, while Minecraft's Inventory passes it on
            // to the list lookup, which throws.
            if (slot < list.size()) return slot >= 0 ? list.get(slot) : ItemStack.EMPTY;
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                // A negative slot is ignored here, while Minecraft's setItem passes it on to the
                // list write, which throws.
                if (slot >= 0) list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) list.clear();
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    private boolean canMerge(ItemStack into, ItemStack stack) {
        return !into.isEmpty() && ItemStack.isSameItemSameComponents(into, stack) && into.isStackable()
                && into.getCount() < into.getMaxStackSize();
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (canMerge(getSelected(), stack)) return selected;
        if (canMerge(offhand.get(0), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (canMerge(items.get(i), stack)) return i;
        return -1;
    }

    /** Moves as much of the stack as fits (merging first, then free slots); the given stack shrinks. True when all of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        int moved;
        do {
            moved = addResource(stack);
        } while (moved > 0 && !stack.isEmpty());
        if (stack.getCount() == before && player != null && player.getAbilities().instabuild) {
            stack.setCount(0);
            return true;
        }
        return stack.isEmpty();
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot >= 0) {
            ItemStack into = getItem(slot);
            int n = Math.min(stack.getCount(), into.getMaxStackSize() - into.getCount());
            into.grow(n);
            stack.shrink(n);
            return n;
        }
        slot = getFreeSlot();
        if (slot < 0) return 0;
        int n = Math.min(stack.getCount(), stack.getMaxStackSize());
        items.set(slot, stack.copyWithCount(n));
        stack.shrink(n);
        return n;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && player != null && !stack.isEmpty()) player.drop(stack, false);
    }
}
