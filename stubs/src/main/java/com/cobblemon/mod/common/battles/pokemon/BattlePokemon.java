// Stand-in of Cobblemon's BattlePokemon for the host (see README); not the real code.
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;

/** A Pokémon taking part in a battle: the party original and the one the battle acts on (a copy when cloned). */
public class BattlePokemon {
    private final Pokemon originalPokemon;
    private final Pokemon effectedPokemon;
    private BattleActor actor;

    public BattlePokemon(Pokemon originalPokemon) {
        this(originalPokemon, originalPokemon);
    }

    public BattlePokemon(Pokemon originalPokemon, Pokemon effectedPokemon) {
        this.originalPokemon = originalPokemon;
        this.effectedPokemon = effectedPokemon;
    }

    public Pokemon getOriginalPokemon() {
        return originalPokemon;
    }

    public Pokemon getEffectedPokemon() {
        return effectedPokemon;
    }

    public UUID getUuid() {
        return effectedPokemon.getUuid();
    }

    public BattleActor getActor() {
        return actor;
    }

    public void setActor(BattleActor actor) {
        this.actor = actor;
    }

    public PokemonEntity getEntity() {
        return effectedPokemon.getEntity();
    }

    public boolean isFainted() {
        return effectedPokemon.getCurrentHealth() <= 0;
    }
}
