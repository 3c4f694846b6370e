// Stand-in of Cobblemon's PokemonStoreManager for the host (see README); not the real code.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Keeps one party per player UUID, made on first use (in memory only). */
public class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new ConcurrentHashMap<>();

    public PlayerPartyStore getParty(ServerPlayer player) { return getParty(player.getUUID()); }

    public PlayerPartyStore getParty(UUID playerId) { return parties.computeIfAbsent(playerId, PlayerPartyStore::new); }
}
