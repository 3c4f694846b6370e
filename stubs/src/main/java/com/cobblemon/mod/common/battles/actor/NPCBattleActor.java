// Stand-in of Cobblemon's NPCBattleActor for the host (see README); not the real code.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import java.util.List;

public class NPCBattleActor extends BattleActor {
    private final NPCEntity entity;

    public NPCBattleActor(NPCEntity entity, List<BattlePokemon> pokemonList) {
        super(entity.getUUID(), pokemonList);
        this.entity = entity;
    }

    public NPCEntity getEntity() {
        return entity;
    }
}
