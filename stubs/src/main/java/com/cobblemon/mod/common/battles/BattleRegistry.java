// Stand-in of Cobblemon's BattleRegistry for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

/** The battles currently running, by id. */
public final class BattleRegistry {
    private static final Map<UUID, PokemonBattle> BATTLES = new LinkedHashMap<>();

    private BattleRegistry() {
    }

    public static void registerBattle(PokemonBattle battle) {
        BATTLES.put(battle.getBattleId(), battle);
    }

    /** Forgets the battle; it does not end it (see PokemonBattle.stop / standinWin). */
    public static void closeBattle(PokemonBattle battle) {
        BATTLES.remove(battle.getBattleId());
    }

    public static PokemonBattle getBattle(UUID battleId) {
        return BATTLES.get(battleId);
    }

    public static PokemonBattle getBattleByParticipatingPlayer(ServerPlayer player) {
        return getBattleByParticipant(player.getUUID());
    }

    /** The running battle in which a player actor lists this UUID, or an NPC actor has it. */
    public static PokemonBattle getBattleByParticipant(UUID uuid) {
        for (PokemonBattle battle : BATTLES.values()) {
            for (BattleActor actor : battle.getActors()) {
                boolean matches = actor instanceof PlayerBattleActor player ? player.getPlayerUUIDs().contains(uuid) : actor.getUuid().equals(uuid);
                if (matches) {
                    return battle;
                }
            }
        }
        return null;
    }
}
