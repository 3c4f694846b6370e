// Stand-in of Cobblemon's PlayerPartyStore for the host (see README); not the real code.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

/** A player's party: the Pokémon in it are owned by the player. */
public class PlayerPartyStore extends PartyStore {
    private final UUID playerUUID;

    public PlayerPartyStore(UUID playerUUID) {
        super(playerUUID);
        this.playerUUID = playerUUID;
    }

    @Override
    protected void onAdded(Pokemon pokemon) { pokemon.setOwnerUUID$common(playerUUID); }

    @Override
    protected void onRemoved(Pokemon pokemon) {
        if (playerUUID.equals(pokemon.getOwnerUUID())) pokemon.setOwnerUUID$common(null);
    }
}
