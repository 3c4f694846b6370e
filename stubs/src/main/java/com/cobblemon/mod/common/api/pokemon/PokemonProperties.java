// Stand-in of Cobblemon's PokemonProperties for the host (see README); not the real code.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.EVs;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A partial description of a Pokémon (every field optional) that can make Pokémon and entities. */
public class PokemonProperties {
    public static final int DEFAULT_LEVEL = 10;
    private static final Random RANDOM = new Random();

    private String species;
    private Integer level;
    private Boolean shiny;
    private String nature;
    private String ability;
    private List<String> moves;
    private String heldItem;
    private Integer friendship;
    private String pokeball;
    private IVs ivs;
    private EVs evs;
    private Set<String> aspects = new HashSet<>();

    public String getSpecies() { return species; }
    public void setSpecies(String species) { this.species = species; }
    public Integer getLevel() { return level; }
    public void setLevel(Integer level) { this.level = level; }
    public void setShiny(Boolean shiny) { this.shiny = shiny; }
    public void setNature(String nature) { this.nature = nature; }
    public String getAbility() { return ability; }
    public void setAbility(String ability) { this.ability = ability; }
    public List<String> getMoves() { return moves; }
    public void setMoves(List<String> moves) { this.moves = moves == null ? null : new ArrayList<>(moves); }
    public String getHeldItem() { return heldItem; }
    public void setHeldItem(String heldItem) { this.heldItem = heldItem; }
    public void setFriendship(Integer friendship) { this.friendship = friendship; }
    public void setIvs(IVs ivs) { this.ivs = ivs; }
    public void setEvs(EVs evs) { this.evs = evs; }
    public Set<String> getAspects() { return aspects; }
    public void setAspects(Set<String> aspects) { this.aspects = aspects == null ? new HashSet<>() : aspects; }

    /**
     * Reads a space-separated property string, e.g. {@code "garchomp level=75 shiny nature=jolly moves=earthquake,dragon_claw"}.
     * A bare word names the species ("shiny" alone sets shiny); unknown keys are ignored.
     */
    public static PokemonProperties parse(String text) {
        PokemonProperties props = new PokemonProperties();
        for (String token : text.trim().split("\\s+")) {
            if (token.isEmpty()) continue;
            int eq = token.indexOf('=');
            if (eq < 0) {
                if (token.equalsIgnoreCase("shiny")) props.shiny = true;
                else props.species = token;
                continue;
            }
            String key = token.substring(0, eq).toLowerCase(Locale.ROOT);
            String value = token.substring(eq + 1);
            switch (key) {
                case "species" -> props.species = value;
                case "level", "lvl" -> props.level = Integer.parseInt(value);
                case "shiny" -> props.shiny = Boolean.parseBoolean(value);
                case "nature" -> props.nature = value;
                case "ability" -> props.ability = value;
                case "moves" -> props.moves = new ArrayList<>(Arrays.asList(value.split(",")));
                case "held_item", "helditem" -> props.heldItem = value;
                case "friendship" -> props.friendship = Integer.parseInt(value);
                case "pokeball", "ball" -> props.pokeball = value;
                case "aspects", "aspect" -> props.aspects.addAll(Arrays.asList(value.split(",")));
                // Any other key is dropped, so gender and the other keys that Cobblemon's parser
                // reads have no effect in this stub.
                default -> { }
            }
        }
        return props;
    }

    /** Reads the JSON form written by {@link #saveToJSON()}; keys that are absent stay unset. Returns this. */
    public PokemonProperties loadFromJSON(JsonObject json) {
        if (json.has("species")) species = json.get("species").getAsString();
        if (json.has("level")) level = json.get("level").getAsInt();
        if (json.has("shiny")) shiny = json.get("shiny").getAsBoolean();
        if (json.has("nature")) nature = json.get("nature").getAsString();
        if (json.has("ability")) ability = json.get("ability").getAsString();
        if (json.has("moves")) moves = readStrings(json.get("moves"));
        if (json.has("heldItem")) heldItem = json.get("heldItem").getAsString();
        if (json.has("held_item")) heldItem = json.get("held_item").getAsString();
        if (json.has("friendship")) friendship = json.get("friendship").getAsInt();
        if (json.has("pokeball")) pokeball = json.get("pokeball").getAsString();
        if (json.has("ivs") && json.get("ivs").isJsonObject()) {
            ivs = new IVs();
            ivs.loadFromJson(json.getAsJsonObject("ivs"));
        }
        if (json.has("evs") && json.get("evs").isJsonObject()) {
            evs = new EVs();
            evs.loadFromJson(json.getAsJsonObject("evs"));
        }
        if (json.has("aspects")) aspects = new HashSet<>(readStrings(json.get("aspects")));
        return this;
    }

    public JsonObject saveToJSON() {
        JsonObject json = new JsonObject();
        if (species != null) json.addProperty("species", species);
        if (level != null) json.addProperty("level", level);
        if (shiny != null) json.addProperty("shiny", shiny);
        if (nature != null) json.addProperty("nature", nature);
        if (ability != null) json.addProperty("ability", ability);
        if (moves != null) {
            JsonArray array = new JsonArray();
            moves.forEach(array::add);
            json.add("moves", array);
        }
        if (heldItem != null) json.addProperty("heldItem", heldItem);
        if (friendship != null) json.addProperty("friendship", friendship);
        if (pokeball != null) json.addProperty("pokeball", pokeball);
        if (ivs != null) json.add("ivs", ivs.toJson());
        if (evs != null) json.add("evs", evs.toJson());
        if (!aspects.isEmpty()) {
            JsonArray array = new JsonArray();
            aspects.forEach(array::add);
            json.add("aspects", array);
        }
        return json;
    }

    public PokemonProperties copy() { return new PokemonProperties().loadFromJSON(saveToJSON()); }

    /** A new Pokémon from these properties; null when the species is unset or unknown (callers check it). */
    public Pokemon create() {
        Species resolved = PokemonSpecies.getByName(species);
        if (resolved == null) return null;
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(resolved);
        apply(pokemon);
        return pokemon;
    }

    public PokemonEntity createEntity(Level world) {
        Pokemon pokemon = create();
        if (pokemon == null) throw new IllegalArgumentException("Unknown species: " + species);
        return new PokemonEntity(world, pokemon);
    }

    /** Writes every set property onto the Pokémon (unset IVs are rolled, unset nature random), then heals it. */
    public void apply(Pokemon pokemon) {
        if (ivs != null) pokemon.getIvs().copyFrom(ivs);
        else pokemon.getIvs().copyFrom(IVs.createRandomIVs(RANDOM));
        if (evs != null) pokemon.getEvs().copyFrom(evs);
        pokemon.setLevel(level != null ? level : DEFAULT_LEVEL);
        Nature resolvedNature = Natures.getNature(nature);
        pokemon.setNature(resolvedNature != null ? resolvedNature : Natures.getRandomNature(RANDOM));
        if (shiny != null) pokemon.setShiny(shiny);
        AbilityTemplate abilityTemplate = ability != null ? Abilities.get(normalizeId(ability)) : null;
        if (abilityTemplate != null) pokemon.setAbility$common(abilityTemplate.create(true, Priority.NORMAL));
        else pokemon.rollAbility();
        pokemon.initializeMoveset(true);
        if (moves != null) {
            List<MoveTemplate> listed = new ArrayList<>();
            for (String name : moves) {
                MoveTemplate t = name == null ? null : Moves.getByName(normalizeId(name));
                if (t != null && !listed.contains(t)) listed.add(t);
            }
            if (!listed.isEmpty()) {
                pokemon.getMoveSet().clear();
                listed.stream().limit(4).forEach(t -> pokemon.getMoveSet().add(t.create()));
            }
        }
        if (heldItem != null) {
            ResourceLocation id = ResourceLocation.tryParse(heldItem);
            Item item = id != null && BuiltInRegistries.ITEM.containsKey(id) ? BuiltInRegistries.ITEM.get(id) : null;
            if (item != null) pokemon.setHeldItem$common(new ItemStack(item));
        }
        if (friendship != null) pokemon.setFriendship(friendship);
        if (pokeball != null) {
            ResourceLocation id = ResourceLocation.tryParse(pokeball.contains(":") ? pokeball : "cobblemon:" + pokeball);
            PokeBall ball = PokeBalls.getPokeBall(id);
            if (ball != null) pokemon.setCaughtBall(ball);
        }
        if (!aspects.isEmpty()) pokemon.setForcedAspects(aspects);
        pokemon.heal();
    }

    /** "cobblemon:Dragon_Claw" -> "dragonclaw": the id form moves and abilities are registered under. */
    private static String normalizeId(String id) {
        String trimmed = id.trim().toLowerCase(Locale.ROOT);
        int colon = trimmed.indexOf(':');
        return (colon >= 0 ? trimmed.substring(colon + 1) : trimmed).replaceAll("[ _-]", "");
    }

    private static List<String> readStrings(JsonElement element) {
        List<String> result = new ArrayList<>();
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) result.add(e.getAsString());
        } else {
            for (String s : element.getAsString().split(",")) if (!s.isBlank()) result.add(s.trim());
        }
        return result;
    }

    @Override
    public String toString() { return saveToJSON().toString(); }
}
