// Stand-in of Minecraft's LootTable for the host (see README); not the real code.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/** Loot tables are not loaded by the host: every table is empty. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable();

    public List<ItemStack> getRandomItems(LootParams params) {
        return new ArrayList<>();
    }
}
