// Stand-in of Cobblemon's BattleSide for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import java.util.ArrayList;
import java.util.List;

public class BattleSide {
    private final List<BattleActor> actors;

    public BattleSide(BattleActor... actors) {
        this.actors = List.of(actors);
    }

    public List<BattleActor> getActors() {
        return actors;
    }

    public List<ActiveBattlePokemon> getActivePokemon() {
        List<ActiveBattlePokemon> active = new ArrayList<>();
        for (BattleActor actor : actors) {
            active.addAll(actor.getActivePokemon());
        }
        return active;
    }
}
