// Stand-in of Cobblemon's PokemonSpecies registry for the host (see README); not the real code.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class PokemonSpecies {
    private static final Map<String, Species> BY_NAME = new LinkedHashMap<>();

    private PokemonSpecies() {}

    public static void register(Species species) { BY_NAME.put(species.getName().toLowerCase(Locale.ROOT), species); }

    /** Accepts "garchomp" or "cobblemon:garchomp"; null when unknown. */
    public static Species getByName(String name) {
        if (name == null) return null;
        String key = name.trim().toLowerCase(Locale.ROOT);
        if (key.startsWith("cobblemon:")) key = key.substring("cobblemon:".length());
        return BY_NAME.get(key);
    }

    public static Collection<Species> getSpecies() { return Collections.unmodifiableCollection(BY_NAME.values()); }
}
