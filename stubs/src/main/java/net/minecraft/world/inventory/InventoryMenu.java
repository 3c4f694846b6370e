// Stand-in of Minecraft's InventoryMenu for the host (see README); not the real code.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/** Slot 0 craft result, 1-4 craft grid, 5-8 armor, 9-35 main inventory, 36-44 hotbar, 45 offhand. */
public class InventoryMenu extends AbstractContainerMenu {
    public static final int CONTAINER_ID = 0;

    private final Player owner;
    private final SimpleContainer craftSlots = new SimpleContainer(4) {
        @Override
        public void setChanged() {
            slotsChanged();
        }
    };
    private final SimpleContainer resultSlots = new SimpleContainer(1);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, CONTAINER_ID);
        this.owner = owner;
        addSlot(new ResultSlot(owner, craftSlots, resultSlots, 0, 154, 28));
        for (int i = 0; i < 4; i++) addSlot(new Slot(craftSlots, i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    /** Server side: the 2x2 grid's result comes from the recipe manager's crafting recipes. */
    public void slotsChanged() {
        Level level = owner.level();
        if (level == null || level.isClientSide() || level.getServer() == null) return;
        CraftingInput input = CraftingInput.of(2, 2, craftSlots.getItems());
        ItemStack result = level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(holder -> holder.value().assemble(input, level.registryAccess()))
                .orElse(ItemStack.EMPTY);
        resultSlots.getItems().set(0, result);
    }

    /** Closing also gives the 2x2 grid's stacks back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        resultSlots.clearContent();
        if (!player.level().isClientSide()) {
            // The grid stacks go back to the inventory even for a dead player here, while
            // Minecraft drops them when the player is dead or has disconnected.
            for (int i = 0; i < craftSlots.getContainerSize(); i++) {
                ItemStack stack = craftSlots.removeItemNoUpdate(i);
                if (!stack.isEmpty()) player.getInventory().placeItemBackInInventory(stack);
            }
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
