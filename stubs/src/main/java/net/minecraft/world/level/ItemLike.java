// Stand-in of Minecraft's ItemLike for the host (see README); not the real code.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
