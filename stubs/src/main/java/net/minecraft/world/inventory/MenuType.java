// Stand-in of Minecraft's MenuType for the host (see README); not the real code.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {

    public MenuType(MenuSupplier<T> constructor) {
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
    }
}
