// Stand-in of Minecraft's AbstractContainerScreen for the host (see README); not the real code.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/**
 * Lays the menu's slots out in rows of nine (slot i at column i % 9, row i / 9, 18 pixels apart); a click on a
 * slot picks up / puts down through the menu, a click outside the panel throws the carried stack (slot -999).
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    public static final int SLOT_OUTSIDE = -999;

    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.imageHeight = 26 + (menu.slots.size() + 8) / 9 * 18;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    /** Screen position of the centre of a slot (host layout). */
    public double[] slotCenter(int slotIndex) {
        return new double[] {leftPos + 8 + (slotIndex % 9) * 18 + 8, topPos + 18 + (slotIndex / 9) * 18 + 8};
    }

    /** The slot index under the mouse, -1 inside the panel but on no slot, SLOT_OUTSIDE outside it. */
    public int findSlot(double mouseX, double mouseY) {
        if (mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight) {
            return SLOT_OUTSIDE;
        }
        int col = (int) Math.floor((mouseX - leftPos - 8) / 18);
        int row = (int) Math.floor((mouseY - topPos - 18) / 18);
        if (col < 0 || col >= 9 || row < 0) return -1;
        int index = row * 9 + col;
        return index < menu.slots.size() ? index : -1;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int slot = findSlot(mouseX, mouseY);
        if (slot == -1) return false;
        slotClicked(slot, button, ClickType.PICKUP);
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return findSlot(mouseX, mouseY) != -1;
    }

    /** The integrated client works on the server's menu directly, as the server would on a click packet. */
    protected void slotClicked(int slotId, int button, ClickType type) {
        Player actor = minecraft.standinServerPlayer();
        menu.clicked(slotId, button, type, actor != null ? actor : minecraft.player);
    }
}
