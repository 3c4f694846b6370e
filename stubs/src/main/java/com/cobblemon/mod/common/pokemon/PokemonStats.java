// Stand-in of Cobblemon's PokemonStats for the host (see README); not the real code.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.google.gson.JsonObject;

import java.util.EnumMap;
import java.util.Map;

public abstract class PokemonStats {
    protected final Map<Stats, Integer> values = new EnumMap<>(Stats.class);

    public abstract int getAcceptableRange();

    /**
     * A stat that was never set gives 0 in this stub, while Cobblemon's get returns null for it.
     */
    public Integer get(Stats stat) { return values.getOrDefault(stat, 0); }

    public void set(Stats stat, int value) { values.put(stat, Math.max(0, Math.min(getAcceptableRange(), value))); }

    public void copyFrom(PokemonStats other) { values.clear(); values.putAll(other.values); }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        values.forEach((k, v) -> json.addProperty(k.name().toLowerCase(java.util.Locale.ROOT), v));
        return json;
    }

    public void loadFromJson(JsonObject json) {
        for (Map.Entry<String, com.google.gson.JsonElement> e : json.entrySet()) {
            Stats stat = Stats.fromName(e.getKey());
            if (stat != null) set(stat, e.getValue().getAsInt());
        }
    }
}
