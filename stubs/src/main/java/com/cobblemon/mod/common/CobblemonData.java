// Stand-in loader of Cobblemon's species, moves, abilities and natures for the host (see README); not the real code.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceGroups;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Reads data/cobblemon/standin/{abilities,moves,natures,species}.json from the classpath. */
final class CobblemonData {
    private static final String ROOT = "data/cobblemon/standin/";

    private CobblemonData() {}

    /**
     * Reads species once from fixed classpath files at initialization, unlike Cobblemon, which
     * loads its species from data packs.
     */
    static void load() {
        for (JsonElement e : read("abilities.json")) {
            JsonObject o = e.getAsJsonObject();
            Abilities.register(new AbilityTemplate(o.get("name").getAsString(), o.get("displayName").getAsString()));
        }
        for (JsonElement e : read("moves.json")) {
            JsonObject o = e.getAsJsonObject();
            Moves.register(new MoveTemplate(o.get("name").getAsString(), o.get("displayName").getAsString(),
                    o.get("type").getAsString(), o.get("category").getAsString(),
                    o.get("power").getAsDouble(), o.get("accuracy").getAsDouble(), o.get("pp").getAsInt()));
        }
        for (JsonElement e : read("natures.json")) {
            JsonObject o = e.getAsJsonObject();
            Natures.register(new Nature(o.get("name").getAsString(),
                    o.has("increased") ? Stats.fromName(o.get("increased").getAsString()) : null,
                    o.has("decreased") ? Stats.fromName(o.get("decreased").getAsString()) : null));
        }
        for (JsonElement e : read("species.json")) {
            Species species = readSpecies(e.getAsJsonObject());
            PokemonSpecies.register(species);
        }
        Cobblemon.LOGGER.info("Loaded {} species, {} moves, {} abilities, {} natures",
                PokemonSpecies.getSpecies().size(), Moves.count(), Abilities.count(), Natures.all().size());
    }

    private static Species readSpecies(JsonObject o) {
        Map<Stats, Integer> stats = new EnumMap<>(Stats.class);
        for (Map.Entry<String, JsonElement> s : o.getAsJsonObject("baseStats").entrySet()) {
            Stats stat = Stats.fromName(s.getKey());
            if (stat == null) throw new IllegalArgumentException("Unknown stat " + s.getKey());
            stats.put(stat, s.getValue().getAsInt());
        }
        List<String> abilities = strings(o.getAsJsonArray("abilities"));
        Set<String> labels = o.has("labels") ? new HashSet<>(strings(o.getAsJsonArray("labels"))) : Set.of();
        String name = o.get("name").getAsString();
        Species species = new Species(name, o.get("displayName").getAsString(), o.get("nationalPokedexNumber").getAsInt(),
                stats, ExperienceGroups.byName(o.get("experienceGroup").getAsString()), abilities, labels);
        Learnset learnset = species.getStandardForm().getMoves();
        // Entries look like "1:tackle", "tm:earthquake", "egg:dragonrush", "tutor:outrage".
        for (String entry : strings(o.getAsJsonArray("moves"))) {
            int colon = entry.indexOf(':');
            String kind = entry.substring(0, colon);
            MoveTemplate move = Moves.getByName(entry.substring(colon + 1));
            if (move == null) throw new IllegalArgumentException("Species " + name + " names unknown move " + entry);
            switch (kind) {
                case "tm" -> learnset.getTmMoves().add(move);
                case "egg" -> learnset.getEggMoves().add(move);
                case "tutor" -> learnset.getTutorMoves().add(move);
                default -> learnset.addLevelUpMove(Integer.parseInt(kind), move);
            }
        }
        return species;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsString());
        return list;
    }

    private static JsonArray read(String file) {
        try (InputStream in = CobblemonData.class.getClassLoader().getResourceAsStream(ROOT + file)) {
            if (in == null) throw new IllegalStateException("Missing Cobblemon data file " + ROOT + file);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (java.io.IOException ex) {
            throw new IllegalStateException("Cannot read " + ROOT + file, ex);
        }
    }
}
