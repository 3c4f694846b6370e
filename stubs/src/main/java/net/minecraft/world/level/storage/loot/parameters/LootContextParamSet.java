// Stand-in of Minecraft's LootContextParamSet for the host (see README); not the real code.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSet {
}
