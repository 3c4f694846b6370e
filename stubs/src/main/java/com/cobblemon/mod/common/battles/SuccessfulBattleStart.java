// Stand-in of Cobblemon's SuccessfulBattleStart for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SuccessfulBattleStart extends BattleStartResult {
    private final PokemonBattle battle;

    public SuccessfulBattleStart(PokemonBattle battle) {
        this.battle = battle;
    }

    @Override
    public BattleStartResult ifSuccessful(Function1<PokemonBattle, Unit> action) {
        action.invoke(battle);
        return this;
    }
}
