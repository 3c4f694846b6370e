// Stand-in of Cobblemon's wild spawning for the host (see README); not the real code.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Spawns a Pokémon entity the way a natural spawn does: POKEMON_ENTITY_SPAWN first, then into the level. */
public final class WildSpawner {
    private WildSpawner() {}

    /** Returns the spawned entity, or null when a listener cancelled the spawn or the level refused it. */
    public static PokemonEntity spawn(ServerLevel level, PokemonProperties properties, Vec3 position) {
        PokemonEntity entity = properties.createEntity(level);
        entity.moveTo(position.x, position.y, position.z, 0.0F, 0.0F);
        SpawnEvent<PokemonEntity> event = new SpawnEvent<>(entity);
        CobblemonEvents.POKEMON_ENTITY_SPAWN.post(event);
        if (event.isCanceled()) return null;
        return level.addFreshEntity(entity) ? entity : null;
    }
}
