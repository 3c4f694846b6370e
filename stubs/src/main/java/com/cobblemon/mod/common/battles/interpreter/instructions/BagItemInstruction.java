// Stand-in of Cobblemon's BagItemInstruction for the host (see README); not the real code.
package com.cobblemon.mod.common.battles.interpreter.instructions;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

/** "|bagitem|&lt;pokemon uuid&gt;|&lt;item name&gt;|&lt;heal amount&gt;": applies a bag item to the Pokémon. */
public class BagItemInstruction {
    private BattleMessage message;

    public BagItemInstruction(BattleMessage message) {
        this.message = message;
    }

    public void invoke(PokemonBattle battle) {
        BattlePokemon target = message.pokemonByUuid(0, battle);
        if (target == null) {
            return;
        }
        String itemName = message.argumentAt(1);
        String amount = message.argumentAt(2);
        Pokemon pokemon = target.getEffectedPokemon();
        int healed = 0;
        if (amount != null && !amount.isBlank() && pokemon.getCurrentHealth() > 0) {
            int before = pokemon.getCurrentHealth();
            pokemon.setCurrentHealth(Math.min(pokemon.getMaxHealth(), before + Integer.parseInt(amount.trim())));
            healed = pokemon.getCurrentHealth() - before;
        }
        battle.getLog().add("bagitem " + itemName + " on " + target.getUuid() + " healed " + healed);
    }
}
