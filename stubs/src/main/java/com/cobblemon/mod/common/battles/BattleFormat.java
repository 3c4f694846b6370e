// Stand-in of Cobblemon's BattleFormat for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

public class BattleFormat {
    public static final Companion Companion = new Companion();
    private static final BattleFormat GEN_9_SINGLES = new BattleFormat(1);

    private final int activeSlots;

    public BattleFormat(int activeSlots) {
        this.activeSlots = activeSlots;
    }

    /** Active Pokémon each actor has on the field. */
    public int getActiveSlots() {
        return activeSlots;
    }

    public static final class Companion {
        private Companion() {
        }

        public BattleFormat getGEN_9_SINGLES() {
            return GEN_9_SINGLES;
        }
    }
}
