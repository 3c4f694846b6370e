// Stand-in of Cobblemon's PartyStore for the host (see README); not the real code.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/** Six slots of Pokémon; empty slots are null. */
public class PartyStore implements Iterable<Pokemon> {
    public static final int SIZE = 6;
    private final Pokemon[] slots = new Pokemon[SIZE];

    public PartyStore(UUID uuid) { }

    public Pokemon get(int slot) { return slot >= 0 && slot < SIZE ? slots[slot] : null; }

    public void set(int slot, Pokemon pokemon) {
        if (slot < 0 || slot >= SIZE) return;
        if (slots[slot] != null) onRemoved(slots[slot]);
        slots[slot] = pokemon;
        if (pokemon != null) onAdded(pokemon);
    }

    /** Puts the Pokémon in the first free slot; false when the party is full. */
    public boolean add(Pokemon pokemon) {
        for (int i = 0; i < SIZE; i++) {
            if (slots[i] == null) {
                set(i, pokemon);
                return true;
            }
        }
        return false;
    }

    protected void onAdded(Pokemon pokemon) {}

    protected void onRemoved(Pokemon pokemon) {}

    /** All six slots in order, null for empty ones. */
    public List<Pokemon> toGappyList() { return new ArrayList<>(Arrays.asList(slots)); }

    public int occupied() { return (int) Arrays.stream(slots).filter(Objects::nonNull).count(); }

    /** Heals every Pokémon in the party. */
    public void heal() {
        for (Pokemon p : slots) if (p != null) p.heal();
    }

    /** A battle entry for each Pokémon that can still fight, in slot order. */
    public List<BattlePokemon> toBattleTeam() {
        List<BattlePokemon> team = new ArrayList<>();
        for (Pokemon p : slots) if (p != null && p.getCurrentHealth() > 0) team.add(new BattlePokemon(p));
        return team;
    }

    @Override
    public Iterator<Pokemon> iterator() {
        List<Pokemon> present = new ArrayList<>();
        for (Pokemon p : slots) if (p != null) present.add(p);
        return present.iterator();
    }
}
