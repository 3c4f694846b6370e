// Stand-in of Cobblemon's PokemonStoreManager for the host (see README); not the real code.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Keeps one party per player UUID, made on first use (in memory only, for the running server: a new server starts empty). */
public class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new ConcurrentHashMap<>();
    private MinecraftServer server;

    public PlayerPartyStore getParty(ServerPlayer player) { return getParty(player.getUUID()); }

    public synchronized PlayerPartyStore getParty(UUID playerId) {
        MinecraftServer current = ServerLifecycleHooks.getCurrentServer();
        if (current != server) {
            server = current;
            parties.clear();
        }
        return parties.computeIfAbsent(playerId, PlayerPartyStore::new);
    }
}
