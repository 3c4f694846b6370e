// Stand-in of Cobblemon's BattleFledEvent for the host (see README); not the real code.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;

public final class BattleFledEvent {
    private final PokemonBattle battle;

    public BattleFledEvent(PokemonBattle battle, PlayerBattleActor player) {
        this.battle = battle;
    }

    public PokemonBattle getBattle() {
        return battle;
    }
}
