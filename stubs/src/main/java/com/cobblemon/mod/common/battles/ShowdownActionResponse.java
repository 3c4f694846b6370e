// Stand-in of Cobblemon's ShowdownActionResponse for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

/** One choice an actor makes for an active slot. */
public abstract class ShowdownActionResponse {
    public abstract boolean isValid(ActiveBattlePokemon activeBattlePokemon, ShowdownMoveset showdownMoveSet, boolean forceSwitch);
}
