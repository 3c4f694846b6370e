// Stand-in of Minecraft's ReloadableServerRegistries for the host (see README); not the real code.
package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    /** Loot tables are not loaded by the host, so every key gives the empty table. */
    public static class Holder {
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return LootTable.EMPTY;
        }
    }
}
