// Stand-in of Cobblemon's BattleStartedEvent for the host (see README); not the real code.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public abstract class BattleStartedEvent {
    private final PokemonBattle battle;

    protected BattleStartedEvent(PokemonBattle battle) {
        this.battle = battle;
    }

    public PokemonBattle getBattle() {
        return battle;
    }

    /** Posted once the battle is built and registered. */
    public static final class Post extends BattleStartedEvent {
        public Post(PokemonBattle battle) {
            super(battle);
        }
    }
}
