// Stand-in of Cobblemon's BattleActor for the host (see README); not the real code.
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.ShowdownActionRequest;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

/** One participant of a battle: its team, its active slots and the action choices it made for the turn. */
public abstract class BattleActor {
    private final UUID uuid;
    private final List<BattlePokemon> pokemonList;
    private final List<ActiveBattlePokemon> activePokemon = new ArrayList<>();
    private final List<ShowdownActionResponse> responses = new ArrayList<>();
    private PokemonBattle battle;
    private ShowdownActionRequest request;
    private boolean canDynamax = true;

    protected BattleActor(UUID uuid, List<BattlePokemon> pokemonList) {
        this.uuid = uuid;
        this.pokemonList = pokemonList;
        for (BattlePokemon pokemon : pokemonList) {
            pokemon.setActor(this);
        }
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<BattlePokemon> getPokemonList() {
        return pokemonList;
    }

    public List<ActiveBattlePokemon> getActivePokemon() {
        return activePokemon;
    }

    public void setBattle(PokemonBattle battle) {
        this.battle = battle;
    }

    public ShowdownActionRequest getRequest() {
        return request;
    }

    public void setRequest(ShowdownActionRequest request) {
        this.request = request;
    }

    public boolean getCanDynamax() {
        return canDynamax;
    }

    public void setCanDynamax(boolean canDynamax) {
        this.canDynamax = canDynamax;
    }

    /** The choices currently queued for this actor (mutable). */
    public List<ShowdownActionResponse> getResponses() {
        return responses;
    }

    /** Takes the actor's choices for the turn; the battle then validates and carries them out. */
    public void setActionResponses(List<ShowdownActionResponse> responses) {
        List<ShowdownActionResponse> chosen = new ArrayList<>(responses);
        this.responses.clear();
        this.responses.addAll(chosen);
        if (battle != null) {
            battle.dispatchResponses(this);
        }
    }

    public boolean isForPlayer(ServerPlayer player) {
        return false;
    }
}
