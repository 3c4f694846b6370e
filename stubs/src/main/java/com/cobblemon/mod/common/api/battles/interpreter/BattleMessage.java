// Stand-in of Cobblemon's BattleMessage for the host (see README); not the real code.
package com.cobblemon.mod.common.api.battles.interpreter;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** A protocol line "|id|arg0|arg1|..."; Pokémon are named in arguments by their UUID. */
public class BattleMessage {
    private final String rawMessage;
    private final String id;
    private final List<String> arguments;

    public BattleMessage(String rawMessage) {
        this.rawMessage = rawMessage;
        List<String> parts = new ArrayList<>(Arrays.asList(rawMessage.split("\\|", -1)));
        if (!parts.isEmpty() && parts.get(0).isEmpty()) {
            parts.remove(0);
        }
        this.id = parts.isEmpty() ? "" : parts.remove(0);
        this.arguments = parts;
    }

    public String getId() {
        return id;
    }

    public String argumentAt(int index) {
        return index >= 0 && index < arguments.size() ? arguments.get(index) : null;
    }

    /** The battle's Pokémon whose UUID is the argument at {@code index}, or null. */
    public BattlePokemon pokemonByUuid(int index, PokemonBattle battle) {
        String argument = argumentAt(index);
        if (argument == null || battle == null) {
            return null;
        }
        try {
            return battle.getPokemon(UUID.fromString(argument.trim()));
        } catch (IllegalArgumentException notUuid) {
            return null;
        }
    }

    @Override
    public String toString() {
        return rawMessage;
    }
}
