// Stand-in of Minecraft's CustomModelData for the host (see README); not the real code.
package net.minecraft.world.item.component;

public record CustomModelData(int value) {
    public static final CustomModelData DEFAULT = new CustomModelData(0);
}
