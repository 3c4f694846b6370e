// Stand-in of Cobblemon's Natures registry for the host (see README); not the real code.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Nature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class Natures {
    /**
     * This stub starts empty and holds only what register adds, so getRandomNature gives null
     * until then; Cobblemon's Natures comes with its 25 natures registered.
     */
    private static final Map<String, Nature> BY_NAME = new LinkedHashMap<>();

    private Natures() {}

    public static void register(Nature nature) { BY_NAME.put(nature.getName().getPath(), nature); }

    /** Accepts "jolly" or "cobblemon:jolly"; null when unknown. */
    public static Nature getNature(String name) {
        if (name == null) return null;
        String key = name.trim().toLowerCase(Locale.ROOT);
        if (key.startsWith("cobblemon:")) key = key.substring("cobblemon:".length());
        return BY_NAME.get(key);
    }

    public static Collection<Nature> all() { return Collections.unmodifiableCollection(BY_NAME.values()); }

    public static Nature getRandomNature(Random random) {
        List<Nature> all = new ArrayList<>(BY_NAME.values());
        return all.isEmpty() ? null : all.get(random.nextInt(all.size()));
    }
}
