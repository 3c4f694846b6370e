// Stand-in of Minecraft's LootContextParamSets for the host (see README); not the real code.
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParamSets {
    public static final LootContextParamSet EMPTY = new LootContextParamSet();

    private LootContextParamSets() {}
}
