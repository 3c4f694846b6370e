// Stand-in of Cobblemon's IVs for the host (see README); not the real code.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.Random;

public class IVs extends PokemonStats {
    public static final int MAX_VALUE = 31;

    @Override
    public int getAcceptableRange() { return MAX_VALUE; }

    public static IVs createRandomIVs(Random random) {
        IVs ivs = new IVs();
        for (Stats s : Stats.values()) ivs.set(s, random.nextInt(MAX_VALUE + 1));
        return ivs;
    }
}
