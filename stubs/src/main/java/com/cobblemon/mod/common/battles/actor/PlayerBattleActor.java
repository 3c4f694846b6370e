// Stand-in of Cobblemon's PlayerBattleActor for the host (see README); not the real code.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerBattleActor extends BattleActor {
    public PlayerBattleActor(UUID uuid, List<BattlePokemon> pokemonList) {
        super(uuid, pokemonList);
    }

    public List<UUID> getPlayerUUIDs() {
        return List.of(getUuid());
    }

    @Override
    public boolean isForPlayer(ServerPlayer player) {
        return player != null && getUuid().equals(player.getUUID());
    }
}
