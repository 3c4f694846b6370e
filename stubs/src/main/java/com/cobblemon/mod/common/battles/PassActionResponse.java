// Stand-in of Cobblemon's PassActionResponse for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

/** Doing nothing with a slot; always allowed. */
public final class PassActionResponse extends ShowdownActionResponse {
    public static final PassActionResponse INSTANCE = new PassActionResponse();

    private PassActionResponse() {
    }

    @Override
    public boolean isValid(ActiveBattlePokemon activeBattlePokemon, ShowdownMoveset showdownMoveSet, boolean forceSwitch) {
        return true;
    }
}
