// Stand-in of Cobblemon's FormData for the host (see README); not the real code.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.moves.Learnset;

public class FormData {
    private final Learnset moves = new Learnset();

    public FormData(String name, Species species) {
    }

    public Learnset getMoves() { return moves; }
}
