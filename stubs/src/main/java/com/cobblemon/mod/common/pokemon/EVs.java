// Stand-in of Cobblemon's EVs for the host (see README); not the real code.
package com.cobblemon.mod.common.pokemon;

public class EVs extends PokemonStats {
    public static final int MAX_STAT_VALUE = 252;

    @Override
    public int getAcceptableRange() { return MAX_STAT_VALUE; }
}
