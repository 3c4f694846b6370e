// Stand-in of Cobblemon's PokemonEntity for the host (see README); not the real code.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.MiscUtilsKt;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class PokemonEntity extends PathfinderMob {
    private Pokemon pokemon;

    public PokemonEntity(EntityType<? extends PokemonEntity> type, Level level) {
        this(level, new Pokemon(), type);
    }

    public PokemonEntity(Level level, Pokemon pokemon) {
        this(level, pokemon, CobblemonEntities.POKEMON);
    }

    public PokemonEntity(Level level, Pokemon pokemon, EntityType<? extends PokemonEntity> type) {
        super(type, level);
        setPokemon(pokemon);
    }

    public Pokemon getPokemon() { return pokemon; }

    /** Links the Pokémon and gives the entity its max and current HP. */
    public void setPokemon(Pokemon pokemon) {
        this.pokemon = pokemon;
        pokemon.setEntity(this);
        syncHealth();
    }

    /** Copies the Pokémon's max and current HP onto the entity. */
    public void syncHealth() {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(Math.max(1, pokemon.getMaxHealth()));
        setHealth(pokemon.getCurrentHealth());
    }

    /** The owner of the Pokémon (a player UUID), null for wild ones. */
    public UUID getOwnerUUID() { return pokemon.getOwnerUUID(); }

    /** Plays the species' cry at the entity. */
    public void cry() {
        if (level().isClientSide()) return;
        SoundEvent cry = SoundEvent.createVariableRangeEvent(MiscUtilsKt.cobblemonResource("pokemon." + pokemon.getSpecies().getName() + ".cry"));
        level().playSound(null, blockPosition(), cry, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    /** Wild battles need the battle simulator, which the host leaves out: no battle starts (false). */
    public boolean forceBattle(ServerPlayer player) { return false; }

    /** Takes the entity out of the world; the Pokémon stays (in its store) without an entity. */
    public void recallWithAnimation() {
        if (pokemon.getEntity() == this) pokemon.setEntity(null);
        remove(RemovalReason.DISCARDED);
    }
}
