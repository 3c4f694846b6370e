// Stand-in of Cobblemon's CobblemonEvents for the host (see README); not the real code.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.reactive.CancelableObservable;
import com.cobblemon.mod.common.api.reactive.EventObservable;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

/**
 * This stub exposes only five observables, while Cobblemon's event class has many more, such as
 * capture and evolution events.
 */
public final class CobblemonEvents {
    public static final CancelableObservable<SpawnEvent<PokemonEntity>> POKEMON_ENTITY_SPAWN = new CancelableObservable<>();
    public static final EventObservable<BattleStartedEvent.Post> BATTLE_STARTED_POST = new EventObservable<>();
    public static final EventObservable<BattleVictoryEvent> BATTLE_VICTORY = new EventObservable<>();
    public static final EventObservable<BattleFledEvent> BATTLE_FLED = new EventObservable<>();
    public static final EventObservable<BattleFaintedEvent> BATTLE_FAINTED = new EventObservable<>();

    private CobblemonEvents() {
    }
}
