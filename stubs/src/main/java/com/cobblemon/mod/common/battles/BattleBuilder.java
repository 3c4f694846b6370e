// Stand-in of Cobblemon's BattleBuilder for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import com.cobblemon.mod.common.api.storage.party.PartyStore;
import com.cobblemon.mod.common.battles.actor.NPCBattleActor;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;

/** Builds plain battles (no simulator): who wins is decided by the driver through PokemonBattle. */
public final class BattleBuilder {
    public static final BattleBuilder INSTANCE = new BattleBuilder();

    private BattleBuilder() {
    }

    /**
     * A player (side 1) against an NPC (side 2). The player's team comes from {@code party} (copies when
     * {@code cloneParties}, healed first when {@code healFirst}), with {@code leadingPokemon} moved to the front;
     * the NPC's from its party. On success the battle is registered and BATTLE_STARTED_POST is posted on the next server tick.
     */
    public BattleStartResult pvn(ServerPlayer player, NPCEntity npc, UUID leadingPokemon, BattleFormat format,
                                 boolean cloneParties, boolean healFirst, PartyStore party) {
        Set<BattleStartError> errors = new LinkedHashSet<>();
        if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) {
            errors.add(new BattleStartError("already in a battle", player.getScoreboardName()));
        }
        if (BattleRegistry.getBattleByParticipant(npc.getUUID()) != null) {
            errors.add(new BattleStartError("already in a battle", npc.getName().getString()));
        }
        if (healFirst && party != null) {
            party.heal();
        }
        List<BattlePokemon> playerTeam = team(party, cloneParties, leadingPokemon);
        if (playerTeam.isEmpty()) {
            errors.add(new BattleStartError("no Pokémon able to battle", player.getScoreboardName()));
        }
        NPCPartyStore npcParty = npc.getParty();
        List<BattlePokemon> npcTeam = team(npcParty, cloneParties, null);
        if (npcTeam.isEmpty()) {
            errors.add(new BattleStartError("no Pokémon able to battle", npc.getName().getString()));
        }
        if (!errors.isEmpty()) {
            return new ErroredBattleStart(errors);
        }
        PlayerBattleActor playerActor = new PlayerBattleActor(player.getUUID(), playerTeam);
        NPCBattleActor npcActor = new NPCBattleActor(npc, npcTeam);
        PokemonBattle battle = new PokemonBattle(format, new BattleSide(playerActor), new BattleSide(npcActor));
        BattleRegistry.registerBattle(battle);
        // Like a simulator start, the started event comes later: on the next server tick, after pvn returned.
        player.server.tell(new TickTask(player.server.getTickCount() + 1, () -> {
            if (!battle.getEnded()) {
                CobblemonEvents.BATTLE_STARTED_POST.post(new BattleStartedEvent.Post(battle));
            }
        }));
        return new SuccessfulBattleStart(battle);
    }

    private static List<BattlePokemon> team(PartyStore party, boolean clone, UUID leadingPokemon) {
        List<BattlePokemon> team = new ArrayList<>();
        if (party == null) {
            return team;
        }
        for (Pokemon pokemon : party) {
            if (pokemon.getCurrentHealth() <= 0) {
                continue;
            }
            BattlePokemon battlePokemon = clone ? new BattlePokemon(pokemon, new Pokemon().copyFrom(pokemon)) : new BattlePokemon(pokemon);
            if (pokemon.getUuid().equals(leadingPokemon)) {
                team.add(0, battlePokemon);
            } else {
                team.add(battlePokemon);
            }
        }
        return team;
    }
}
