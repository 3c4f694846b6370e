// Stand-in of Cobblemon's Nature for the host (see README); not the real code.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.util.MiscUtilsKt;

import net.minecraft.resources.ResourceLocation;

/** A nature raises one stat by 10% and lowers another by 10% (neutral when both are null). */
public class Nature {
    private final ResourceLocation name;

    public Nature(String name, Stats increasedStat, Stats decreasedStat) {
        this.name = MiscUtilsKt.cobblemonResource(name);
    }

    public ResourceLocation getName() { return name; }
}
