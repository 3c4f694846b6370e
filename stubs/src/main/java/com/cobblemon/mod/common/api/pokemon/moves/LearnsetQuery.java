// Stand-in of Cobblemon's LearnsetQuery for the host (see README); not the real code.
package com.cobblemon.mod.common.api.pokemon.moves;

import com.cobblemon.mod.common.api.moves.MoveTemplate;

import java.util.function.BiPredicate;

public final class LearnsetQuery {
    public static final Companion Companion = new Companion();

    private final BiPredicate<MoveTemplate, Learnset> test;

    public LearnsetQuery(BiPredicate<MoveTemplate, Learnset> test) { this.test = test; }

    /**
     * A null move or learnset gives false in this stub, whereas Cobblemon's Kotlin non-null
     * parameters throw.
     */
    public boolean canLearn(MoveTemplate move, Learnset learnset) { return move != null && learnset != null && test.test(move, learnset); }

    public static final class Companion {
        private final LearnsetQuery legal = new LearnsetQuery((m, l) -> l.getAllLegalMoves().contains(m));

        private Companion() {}

        public LearnsetQuery getLEGAL() { return legal; }
    }
}
