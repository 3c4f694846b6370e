/*
 * Watches mouse presses and releases on client container screens. It tells the server, through the
 * repel cursor sync packet, whether the stack held on the cursor is a repel block item and whether
 * that item is active. A single static snapshot of the last carried stack is shared across all
 * screens, so a packet goes out only when the carried stack changes.
 */
package cobblemon.creatified.client.screen;

import cobblemon.creatified.item.RepelBlockItem;
import cobblemon.creatified.network.RepelCursorSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "cobblemoncreatified", value = Dist.CLIENT)
public final class RepelCursorWatcher {

    private static ItemStack lastCarriedStack = ItemStack.EMPTY;

    private RepelCursorWatcher() {
    }

    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Post event) {
        updateCursorState(event.getScreen());
    }

    @SubscribeEvent
    public static void onMouseReleased(ScreenEvent.MouseButtonReleased.Post event) {
        updateCursorState(event.getScreen());
    }

    private static void updateCursorState(Screen screen) {
        // Only container screens have a carried stack; other screens are ignored.
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        AbstractContainerMenu menu = mc.player.containerMenu;
        // Skips screens whose menu is not the player's current one, so a stale screen can't report
        // its cursor.
        if (menu == null || menu != containerScreen.getMenu()) {
            return;
        }
        ItemStack carried = menu.getCarried();
        if (ItemStack.matches(lastCarriedStack, carried)) {
            return;
        }
        // This is a copy because the carried stack can be changed in place, and a kept reference
        // would then always match.
        lastCarriedStack = carried.copy();
        if (carried.isEmpty() || !(carried.getItem() instanceof RepelBlockItem)) {
            RepelCursorSyncPacket.sendCursorCleared();
            return;
        }
        RepelCursorSyncPacket.sendCursorActive(RepelBlockItem.isActive(carried));
    }
}
