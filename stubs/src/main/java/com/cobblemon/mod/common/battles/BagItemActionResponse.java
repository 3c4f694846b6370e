// Stand-in of Cobblemon's BagItemActionResponse for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

/** Choosing to use a bag item on one of the actor's own Pokémon. */
public class BagItemActionResponse extends ShowdownActionResponse {
    private final BagItem bagItem;
    private final BattlePokemon target;

    public BagItemActionResponse(BagItem bagItem, BattlePokemon target) {
        this.bagItem = bagItem;
        this.target = target;
    }

    public BagItem getBagItem() {
        return bagItem;
    }

    public BattlePokemon getTarget() {
        return target;
    }

    /** Valid when not forced to switch and the target is a Pokémon of the choosing actor that has not fainted. */
    @Override
    public boolean isValid(ActiveBattlePokemon activeBattlePokemon, ShowdownMoveset showdownMoveSet, boolean forceSwitch) {
        if (activeBattlePokemon == null || forceSwitch || bagItem == null || target == null) {
            return false;
        }
        return target.getActor() == activeBattlePokemon.getActor() && !target.isFainted();
    }
}
