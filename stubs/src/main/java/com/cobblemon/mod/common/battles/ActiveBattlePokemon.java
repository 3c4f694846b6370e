// Stand-in of Cobblemon's ActiveBattlePokemon for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

/** One active slot of an actor and the Pokémon standing in it (null when empty). */
public class ActiveBattlePokemon {
    private final BattleActor actor;
    private final BattlePokemon battlePokemon;

    public ActiveBattlePokemon(BattleActor actor, BattlePokemon battlePokemon) {
        this.actor = actor;
        this.battlePokemon = battlePokemon;
    }

    public BattleActor getActor() {
        return actor;
    }

    public BattlePokemon getBattlePokemon() {
        return battlePokemon;
    }
}
