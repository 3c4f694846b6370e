// Stand-in of Cobblemon's BattleStartResult for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Outcome of asking for a battle: either a started battle or the reasons it could not start. */
public abstract class BattleStartResult {
    public BattleStartResult ifSuccessful(Function1<PokemonBattle, Unit> action) {
        return this;
    }

    public BattleStartResult ifErrored(Function1<ErroredBattleStart, Unit> action) {
        return this;
    }
}
