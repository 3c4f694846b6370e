// Stand-in of Cobblemon's PokemonBattle for the host (see README); not the real code.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BagItemActionResponse;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.ShowdownActionRequest;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.interpreter.instructions.BagItemInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A plain battle (no simulator): the host's driver decides the outcome with {@link #standinWin},
 * {@link #standinFlee} and {@link #standinFaint}; bag items chosen through BattleActor.setActionResponses
 * are validated and applied by {@link #dispatchResponses}.
 */
public class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final BattleSide side1;
    private final BattleSide side2;
    private final List<Function1<PokemonBattle, Unit>> onEndHandlers = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private boolean ended;

    public PokemonBattle(BattleFormat format, BattleSide side1, BattleSide side2) {
        this.side1 = side1;
        this.side2 = side2;
        for (BattleSide side : List.of(side1, side2)) {
            for (BattleActor actor : side.getActors()) {
                actor.setBattle(this);
                actor.setRequest(new ShowdownActionRequest());
                for (BattlePokemon pokemon : actor.getPokemonList()) {
                    if (actor.getActivePokemon().size() >= format.getActiveSlots()) {
                        break;
                    }
                    if (!pokemon.isFainted()) {
                        actor.getActivePokemon().add(new ActiveBattlePokemon(actor, pokemon));
                    }
                }
            }
        }
    }

    public UUID getBattleId() {
        return battleId;
    }

    public BattleSide getSide1() {
        return side1;
    }

    public BattleSide getSide2() {
        return side2;
    }

    public List<BattleActor> getActors() {
        List<BattleActor> actors = new ArrayList<>(side1.getActors());
        actors.addAll(side2.getActors());
        return actors;
    }

    /** The battle's Pokémon with this UUID, on either side. */
    public BattlePokemon getPokemon(UUID pokemonId) {
        for (BattleActor actor : getActors()) {
            for (BattlePokemon pokemon : actor.getPokemonList()) {
                if (pokemon.getUuid().equals(pokemonId)) {
                    return pokemon;
                }
            }
        }
        return null;
    }

    public List<Function1<PokemonBattle, Unit>> getOnEndHandlers() {
        return onEndHandlers;
    }

    public boolean getEnded() {
        return ended;
    }

    /** What happened in the battle, one readable line per action (e.g. bag items applied). */
    public List<String> getLog() {
        return log;
    }

    /**
     * Carries out an actor's turn choices: each response is checked with isValid against the actor's active
     * slot (by index); a valid bag item becomes a "bagitem" instruction that applies the item.
     */
    public void dispatchResponses(BattleActor actor) {
        if (ended) {
            return;
        }
        List<ShowdownActionResponse> responses = new ArrayList<>(actor.getResponses());
        List<ActiveBattlePokemon> active = actor.getActivePokemon();
        for (int index = 0; index < responses.size(); index++) {
            ShowdownActionResponse response = responses.get(index);
            ActiveBattlePokemon slot = index < active.size() ? active.get(index) : null;
            if (response == null || !response.isValid(slot, null, false)) {
                log.add("invalid " + (response == null ? "null" : response.getClass().getSimpleName()) + " from " + actor.getUuid());
                continue;
            }
            if (response instanceof BagItemActionResponse bag) {
                BattleMessage message = new BattleMessage("|bagitem|" + bag.getTarget().getUuid() + "|"
                        + bag.getBagItem().getItemName() + "|" + bag.getBagItem().getHealAmount());
                new BagItemInstruction(message).invoke(this);
            }
        }
    }

    /** Driver: the given side wins. Posts BATTLE_VICTORY (winners = that side's actors), then ends the battle. */
    public void standinWin(BattleSide winner) {
        if (ended) {
            return;
        }
        BattleSide loser = winner == side1 ? side2 : side1;
        CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(this, new ArrayList<>(winner.getActors()), new ArrayList<>(loser.getActors())));
        end();
    }

    /** Driver: the (first) player flees. Posts BATTLE_FLED, then ends the battle. */
    public void standinFlee() {
        if (ended) {
            return;
        }
        PlayerBattleActor player = null;
        for (BattleActor actor : getActors()) {
            if (actor instanceof PlayerBattleActor playerActor) {
                player = playerActor;
                break;
            }
        }
        CobblemonEvents.BATTLE_FLED.post(new BattleFledEvent(this, player));
        end();
    }

    /** Driver: the Pokémon faints (health 0). Posts BATTLE_FAINTED; the battle goes on. */
    public void standinFaint(BattlePokemon killed) {
        if (ended) {
            return;
        }
        killed.getEffectedPokemon().setCurrentHealth(0);
        CobblemonEvents.BATTLE_FAINTED.post(new BattleFaintedEvent(this, killed));
    }

    /** Ends the battle with no result event (as when it is stopped from outside). */
    public void stop() {
        end();
    }

    /** Marks the battle ended, runs the end handlers once and unregisters it. */
    public void end() {
        if (ended) {
            return;
        }
        ended = true;
        for (Function1<PokemonBattle, Unit> handler : new ArrayList<>(onEndHandlers)) {
            handler.invoke(this);
        }
        BattleRegistry.closeBattle(this);
    }
}
