// Stand-in of Cobblemon's Nature for the host (see README); not the real code.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.util.MiscUtilsKt;

import net.minecraft.resources.ResourceLocation;

/** A nature raises one stat by 10% and lowers another by 10% (neutral when both are null). */
public class Nature {
    private final ResourceLocation name;
    private final Stats increasedStat;
    private final Stats decreasedStat;

    public Nature(String name, Stats increasedStat, Stats decreasedStat) {
        this.name = MiscUtilsKt.cobblemonResource(name);
        this.increasedStat = increasedStat;
        this.decreasedStat = decreasedStat;
    }

    public ResourceLocation getName() { return name; }

    public Stats getIncreasedStat() { return increasedStat; }

    public Stats getDecreasedStat() { return decreasedStat; }

    public double modifier(Stats stat) {
        if (increasedStat == decreasedStat) return 1.0;
        if (stat == increasedStat) return 1.1;
        if (stat == decreasedStat) return 0.9;
        return 1.0;
    }
}
