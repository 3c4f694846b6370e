/*
 * Holds one weighted boss-spawner entry built from JSON: a Pokémon properties template, a
 * free-form extras object, a tag set and a positive weight. The constructor copies its inputs and
 * parses extras once into TrialSettings. TrialSettings keeps entry-wide defaults plus optional
 * WaveSettings overrides keyed by zero-based wave index. Each per-wave lookup returns the wave's
 * value when that wave sets it and otherwise falls back to the default.
 * instantiatePropertiesForWave merges a wave's "properties" object into a fresh template copy,
 * loads PokemonProperties, applies any level override and then raises the level to the minimum.
 */
package cobblemon.creatified.spawner;

import cobblemon.creatified.CobblemonCreatified;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

/**
 * Represents a Pokémon entry for the boss spawner, including property template and auxiliary metadata.
 */
public final class BossPokemonEntry {

    private final ResourceLocation id;
    /**
     * Deep copy owned by this entry; propertiesTemplate() hands out this same object, so a caller
     * that mutates it changes every later instantiation.
     */
    private final JsonObject propertiesTemplate;
    /**
     * Parsed once into trialSettings at construction, so later edits made through extras() do not
     * change any trial setting.
     */
    private final JsonObject extras;
    private final Set<String> tags;
    /**
     * Always greater than zero, because the constructor rejects zero and negative weights.
     */
    private final int weight;
    private final TrialSettings trialSettings;

    public BossPokemonEntry(ResourceLocation id,
                            JsonObject propertiesTemplate,
                            JsonObject extras,
                            Set<String> tags,
                            int weight) {
        // Null id, null template or a non-positive weight throw IllegalArgumentException, while
        // null extras and null tags are accepted and become empty.
        if (id == null) {
            throw new IllegalArgumentException("BossPokemonEntry id cannot be null");
        }
        if (propertiesTemplate == null) {
            throw new IllegalArgumentException("BossPokemonEntry propertiesTemplate cannot be null");
        }
        if (weight <= 0) {
            throw new IllegalArgumentException("BossPokemonEntry weight must be greater than zero");
        }

        JsonObject templateCopy = propertiesTemplate.deepCopy();
        JsonObject extrasCopy = extras == null ? new JsonObject() : extras.deepCopy();
        // LinkedHashSet keeps the caller's tag order and drops duplicates, and the wrapper makes
        // the stored set read-only.
        Set<String> tagsCopy = tags == null ? Set.of() : Collections.unmodifiableSet(new LinkedHashSet<>(tags));

        this.id = id;
        this.propertiesTemplate = templateCopy;
        this.extras = extrasCopy;
        this.tags = tagsCopy;
        this.weight = weight;
        // Parsing the stored copy keeps trialSettings consistent with what extras() and
        // extrasCopy() return.
        this.trialSettings = TrialSettings.parse(extrasCopy);
    }

    public ResourceLocation id() {
        return id;
    }

    public JsonObject propertiesTemplate() {
        return propertiesTemplate;
    }

    public JsonObject extras() {
        return extras;
    }

    public Set<String> tags() {
        return tags;
    }

    public int weight() {
        return weight;
    }

    public TrialSettings trialSettings() {
        return trialSettings;
    }

    /**
     * Reads only the entry-wide default; allowsMegaForWave is the variant that lets a wave
     * override it, and the same split holds for the Dynamax pair.
     */
    public boolean allowsMega() {
        return trialSettings.allowMega();
    }

    public boolean allowsMegaForWave(int waveIndex) {
        return trialSettings.allowMegaForWave(waveIndex);
    }

    public boolean allowsDynamax() {
        return trialSettings.allowDynamax();
    }

    public boolean allowsDynamaxForWave(int waveIndex) {
        return trialSettings.allowDynamaxForWave(waveIndex);
    }

    /**
     * Passing -1 means no wave override ever matches, because parsed waves are never stored under
     * a negative index. Only the entry-wide defaults apply.
     */
    public PokemonProperties instantiateProperties() {
        return instantiatePropertiesForWave(-1);
    }

    /**
     * Builds the properties for one wave in four steps: merge the wave's property overrides, load,
     * apply the level override, then clamp to the minimum level. For example, a template with
     * level 100 and no level settings in extras gives level 150, the default minimum. If
     * levelOverride is 200, the result is 200. A wave with minLevelOverride 80 keeps level 100.
     */
    public PokemonProperties instantiatePropertiesForWave(int waveIndex) {
        // Merging works on a copy so the stored template stays unchanged across calls.
        JsonObject merged = propertiesTemplate.deepCopy();
        JsonObject propertyOverrides = trialSettings.propertiesOverrideForWave(waveIndex);
        // A null result means the wave has no "properties" object, or the index matches no wave.
        if (propertyOverrides != null && !propertyOverrides.isEmpty()) {
            mergeJson(merged, propertyOverrides);
        }
        PokemonProperties props = new PokemonProperties().loadFromJSON(merged);
        // The override replaces whatever level the template or the merged properties set.
        OptionalInt levelOverride = trialSettings.levelOverrideForWave(waveIndex);
        if (levelOverride.isPresent()) {
            props.setLevel(levelOverride.getAsInt());
        }
        int minLevel = trialSettings.minLevelForWave(waveIndex);
        Integer configuredLevel = props.getLevel();
        // When nothing set a level, the minimum is used. Otherwise the configured level is raised
        // to the minimum if it is lower.
        int resolvedLevel = configuredLevel != null ? configuredLevel : minLevel;
        if (resolvedLevel < minLevel) {
            resolvedLevel = minLevel;
        }
        // Always set, so the returned properties carry a level of at least 1, since every minimum
        // is floored at 1.
        props.setLevel(resolvedLevel);
        return props;
    }

    public JsonObject extrasCopy() {
        return extras.deepCopy();
    }

    /**
     * Case-insensitive substring match, so tags such as "Legendary_Boss" or "MYTHICAL" both count,
     * and an empty tag set gives false.
     */
    public boolean isTaggedLegendary() {
        for (String tag : tags) {
            String normalized = tag.toLowerCase(Locale.ROOT);
            if (normalized.contains("legendary") || normalized.contains("mythic")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges in place and recurses only where both sides hold an object at the same key. Any other
     * override value replaces the target's value outright, including arrays, primitives and an
     * object over a non-object. For example, target {"a":{"x":1,"y":2}} with overrides
     * {"a":{"y":3},"b":[1]} becomes {"a":{"x":1,"y":3},"b":[1]}.
     */
    private static void mergeJson(JsonObject target, JsonObject overrides) {
        for (Map.Entry<String, JsonElement> entry : overrides.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (value != null && value.isJsonObject()) {
                JsonElement existing = target.get(key);
                if (existing != null && existing.isJsonObject()) {
                    mergeJson(existing.getAsJsonObject(), value.getAsJsonObject());
                    continue;
                }
            }
            // Inserts the override element itself rather than a copy; this is acceptable here
            // because propertiesOverrideForWave already returns a fresh deep copy.
            target.add(key, value);
        }
    }

    /**
     * Immutable trial configuration. Each ForWave method checks waveOverrides for the index and
     * uses the wave's value only when that wave set it.
     */
    public static final class TrialSettings {
        /**
         * Applied when extras has no minLevelOverride, so an unconfigured boss is raised to at
         * least level 150.
         */
        private static final int DEFAULT_MIN_LEVEL = 150;
        static final int DEFAULT_FAIL_DISTANCE = 32;

        private final OptionalInt defaultLevelOverride;
        private final int defaultMinLevel;
        private final OptionalInt defaultCooldownSeconds;
        private final OptionalInt defaultFailDistance;
        private final boolean defaultAllowLegendary;
        private final boolean defaultAllowMega;
        private final boolean defaultAllowDynamax;
        private final boolean defaultAutoMega;
        private final boolean defaultAutoDynamax;
        private final ResourceLocation defaultMusic;
        private final ResourceLocation defaultKeyItem;
        /**
         * Keys are zero-based after parse's shift; the map is either Map.of() or a read-only view.
         */
        private final Map<Integer, WaveSettings> waveOverrides;

        private TrialSettings(OptionalInt defaultLevelOverride,
                              int defaultMinLevel,
                              OptionalInt defaultCooldownSeconds,
                              OptionalInt defaultFailDistance,
                              boolean defaultAllowLegendary,
                              boolean defaultAllowMega,
                              boolean defaultAllowDynamax,
                              boolean defaultAutoMega,
                              boolean defaultAutoDynamax,
                              @Nullable ResourceLocation defaultMusic,
                              @Nullable ResourceLocation defaultKeyItem,
                              Map<Integer, WaveSettings> waveOverrides) {
            this.defaultLevelOverride = defaultLevelOverride;
            // Floors the minimum at 1 even if a caller passes zero or a negative value.
            this.defaultMinLevel = Math.max(1, defaultMinLevel);
            this.defaultCooldownSeconds = defaultCooldownSeconds;
            this.defaultFailDistance = defaultFailDistance;
            this.defaultAllowLegendary = defaultAllowLegendary;
            this.defaultAllowMega = defaultAllowMega;
            this.defaultAllowDynamax = defaultAllowDynamax;
            this.defaultAutoMega = defaultAutoMega;
            this.defaultAutoDynamax = defaultAutoDynamax;
            this.defaultMusic = defaultMusic;
            this.defaultKeyItem = defaultKeyItem;
            this.waveOverrides = waveOverrides;
        }

        /**
         * A null extras is treated as an empty object, which yields all defaults and no waves.
         * readOptionalInt swallows malformed integers, but any exception GsonHelper raises for a
         * malformed minLevelOverride or boolean is not caught here and leaves the entry's
         * constructor.
         */
        private static TrialSettings parse(JsonObject extras) {
            if (extras == null) {
                extras = new JsonObject();
            }

            OptionalInt defaultLevelOverride = readOptionalInt(extras, "levelOverride");
            // A value of 0 or below becomes 1; an absent key gives DEFAULT_MIN_LEVEL.
            int defaultMinLevel = extras.has("minLevelOverride") ? Math.max(1, GsonHelper.getAsInt(extras, "minLevelOverride")) : DEFAULT_MIN_LEVEL;
            OptionalInt defaultCooldown = readOptionalInt(extras, "cooldownSeconds");
            OptionalInt defaultFailDistance = readOptionalInt(extras, "failDistance");
            // Each flag defaults to false when its key is absent.
            boolean defaultAllowLegendary = GsonHelper.getAsBoolean(extras, "allowLegendary", false);
            boolean defaultAllowMega = GsonHelper.getAsBoolean(extras, "allowMega", false);
            boolean defaultAllowDynamax = GsonHelper.getAsBoolean(extras, "allowDynamax", false);
            boolean defaultAutoMega = GsonHelper.getAsBoolean(extras, "autoMega", false);
            boolean defaultAutoDynamax = GsonHelper.getAsBoolean(extras, "autoDynamax", false);
            ResourceLocation defaultMusic = readMusic(extras, "music");
            ResourceLocation defaultKeyItem = readKey(extras, "keyItem");

            Map<Integer, WaveSettings> waveSettings = new LinkedHashMap<>();
            // "waves" can be an object keyed by wave number, such as {"1":{...},"2":{...}}, or an
            // array of objects that each carry "wave", such as [{"wave":1,...}]. Any other type is
            // ignored, and the result then has no waves.
            if (extras.has("waves")) {
                JsonElement wavesElement = extras.get("waves");
                if (wavesElement.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : wavesElement.getAsJsonObject().entrySet()) {
                        int waveIndex = parseWaveIndex(entry.getKey());
                        // Keys outside 0 to 3, non-numeric keys and non-object values are skipped.
                        if (waveIndex >= 0 && entry.getValue().isJsonObject()) {
                            // Keys that normalize to the same index, such as "2" and " 2 ",
                            // collide, and the later entry replaces the earlier one.
                            waveSettings.put(waveIndex, WaveSettings.parse(entry.getValue().getAsJsonObject()));
                        }
                    }
                } else if (wavesElement.isJsonArray()) {
                    JsonArray array = wavesElement.getAsJsonArray();
                    for (JsonElement element : array) {
                        if (!element.isJsonObject()) {
                            continue;
                        }
                        JsonObject waveObject = element.getAsJsonObject();
                        // An element without "wave" is skipped. The whole element, including its
                        // "wave" key, is passed to WaveSettings.parse, which ignores that key.
                        int waveIndex = waveObject.has("wave") ? parseWaveIndex(waveObject.get("wave")) : -1;
                        if (waveIndex < 0) {
                            continue;
                        }
                        waveSettings.put(waveIndex, WaveSettings.parse(waveObject));
                    }
                }
            }

            // Waves are numbered from one unless a wave 0 is given, so {"1", "2", "3"} and
            // {"0", "1", "2"} both name the three waves, at indices 0 to 2.
            if (!waveSettings.isEmpty() && !waveSettings.containsKey(0)) {
                // Every key shifts down by one. For example, waves {2, 3} become indices {1, 2},
                // and index 0 then gets only the defaults.
                Map<Integer, WaveSettings> fromOne = new LinkedHashMap<>();
                waveSettings.forEach((number, wave) -> fromOne.put(number - 1, wave));
                waveSettings = fromOne;
            }

            // An empty map becomes Map.of(); otherwise the LinkedHashMap is wrapped read-only,
            // keeping insertion order.
            return new TrialSettings(defaultLevelOverride,
                    defaultMinLevel,
                    defaultCooldown,
                    defaultFailDistance,
                    defaultAllowLegendary,
                    defaultAllowMega,
                    defaultAllowDynamax,
                    defaultAutoMega,
                    defaultAutoDynamax,
                    defaultMusic,
                    defaultKeyItem,
                    waveSettings.isEmpty() ? Map.of() : Collections.unmodifiableMap(waveSettings));
        }

        /**
         * An index with no wave entry, including the -1 used by instantiateProperties, falls
         * through to the entry-wide default.
         */
        public OptionalInt levelOverrideForWave(int waveIndex) {
            WaveSettings wave = waveOverrides.get(waveIndex);
            if (wave != null && wave.levelOverride.isPresent()) {
                return wave.levelOverride;
            }
            return defaultLevelOverride;
        }

        /**
         * The wave value is already floored at 1 in WaveSettings.parse; the extra max keeps the
         * result at 1 or above regardless.
         */
        public int minLevelForWave(int waveIndex) {
            WaveSettings wave = waveOverrides.get(waveIndex);
            if (wave != null && wave.minLevelOverride != null) {
                return Math.max(1, wave.minLevelOverride);
            }
            return defaultMinLevel;
        }

        public OptionalInt cooldownSecondsForWave(int waveIndex) {
            WaveSettings wave = waveOverrides.get(waveIndex);
            if (wave != null && wave.cooldownSeconds.isPresent()) {
                return wave.cooldownSeconds;
            }
            return defaultCooldownSeconds;
        }

        /**
         * Resolves in three tiers: the wave's value, then the entry default, then 32. Each
         * configured value is floored at 1, so a failDistance of 0 resolves to 1.
         */
        public int failDistanceForWave(int waveIndex) {
            WaveSettings wave = waveOverrides.get(waveIndex);
            if (wave != null && wave.failDistance != null) {
                return Math.max(1, wave.failDistance);
            }
            if (defaultFailDistance.isPresent()) {
                return Math.max(1, defaultFailDistance.getAsInt());
            }
            return DEFAULT_FAIL_DISTANCE;
        }

        public boolean allowLegendaryForWave(int waveIndex) {
            WaveSettings wave = waveOverrides.get(waveIndex);
            if (wave != null && wave.allowLegendary != null) {
                return wave.allowLegendary;
            }
            return defaultAllowLegendary;
        }

        /**
         * Ignores wave overrides; use allowMegaForWave for per-wave resolution.
         */
        public boolean allowMega() {
            return defaultAllowMega;
        }

        public boolean allowMegaForWave(int waveIndex) {
            WaveSettings wave = waveOverrides.get(waveIndex);
            if (wave != null && wave.allowMega != null) {
                return wave.allowMega;
            }
            return defaultAllowMega;
        }

        /**
         * Ignores wave overrides; use allowDynamaxForWave for per-wave resolution.
         */
        public boolean allowDynamax() {
            return defaultAllowDynamax;
        }

        public boolean allowDynamaxForWave(int waveIndex) {
            WaveSettings wave = waveOverrides.get(waveIndex);
            if (wave != null && wave.allowDynamax != null) {
                return wave.allowDynamax;
            }
            return defaultAllowDynamax;
        }

        /**
         * Falls back to the "autoMega" default, which is false when absent; autoDynamaxForWave
         * below follows the same pattern.
         */
        public boolean autoMegaForWave(int waveIndex) {
            WaveSettings wave = waveOverrides.get(waveIndex);
            if (wave != null && wave.autoMega != null) {
                return wave.autoMega;
            }
            return defaultAutoMega;
        }

        public boolean autoDynamaxForWave(int waveIndex) {
            WaveSettings wave = waveOverrides.get(waveIndex);
            if (wave != null && wave.autoDynamax != null) {
                return wave.autoDynamax;
            }
            return defaultAutoDynamax;
        }

        /**
         * Returns the entry-wide value only; cooldownSecondsForWave applies the wave override.
         */
        public OptionalInt defaultCooldownSeconds() {
            return defaultCooldownSeconds;
        }

        /**
         * Returns null when neither the wave nor the entry gives a parsable music id.
         */
        @Nullable
        public ResourceLocation musicForWave(int waveIndex) {
            WaveSettings wave = waveOverrides.get(waveIndex);
            if (wave != null && wave.music != null) {
                return wave.music;
            }
            return defaultMusic;
        }

        @Nullable
        public ResourceLocation keyItemForWave(int waveIndex) {
            WaveSettings wave = waveOverrides.get(waveIndex);
            if (wave != null && wave.keyItem != null) {
                return wave.keyItem;
            }
            return defaultKeyItem;
        }

        /**
         * Returns a new deep copy on each call, so the caller may mutate or splice it without
         * altering the stored override. Returns null when the wave is absent or has no properties
         * object.
         */
        public JsonObject propertiesOverrideForWave(int waveIndex) {
            WaveSettings wave = waveOverrides.get(waveIndex);
            return wave != null && wave.propertiesOverride != null ? wave.propertiesOverride.deepCopy() : null;
        }

        @Nullable
        private static ResourceLocation readMusic(JsonObject object, String key) {
            if (object != null && object.has(key)) {
                try {
                    String raw = GsonHelper.getAsString(object, key);
                    ResourceLocation location = ResourceLocation.tryParse(raw);
                    if (location == null) {
                        CobblemonCreatified.LOGGER.warn("Ignoring invalid music id '{}' in trial settings", raw);
                    }
                    return location;
                } catch (RuntimeException ex) {
                    CobblemonCreatified.LOGGER.warn("Failed to parse music id from trial settings", ex);
                }
            }
            return null;
        }

        @Nullable
        private static ResourceLocation readKey(JsonObject object, String key) {
            if (object != null && object.has(key)) {
                try {
                    String raw = GsonHelper.getAsString(object, key);
                    ResourceLocation location = ResourceLocation.tryParse(raw);
                    if (location == null) {
                        CobblemonCreatified.LOGGER.warn("Ignoring invalid key item id '{}' in trial settings", raw);
                    }
                    return location;
                } catch (RuntimeException ex) {
                    CobblemonCreatified.LOGGER.warn("Failed to parse key item id from trial settings", ex);
                }
            }
            return null;
        }

        /**
         * Unlike minLevelOverride and failDistance, a malformed value here is dropped silently and
         * reads as empty.
         */
        private static OptionalInt readOptionalInt(JsonObject object, String key) {
            if (object.has(key)) {
                try {
                    int value = GsonHelper.getAsInt(object, key);
                    return OptionalInt.of(value);
                } catch (RuntimeException ignored) {
                    // Ignore malformed values and fall back to empty
                }
            }
            return OptionalInt.empty();
        }

        private static int parseWaveIndex(String key) {
            if (key == null) {
                return -1;
            }
            // Surrounding spaces are allowed, so " 3 " is read as 3.
            // Non-numeric keys give -1.
            key = key.trim();
            if (key.isEmpty()) {
                return -1;
            }
            try {
                int parsed = Integer.parseInt(key);
                return normalizeWaveIndex(parsed);
            } catch (NumberFormatException ignored) {
                return -1;
            }
        }

        /**
         * A number goes straight to normalization, and a string such as "2" goes through the
         * string overload. Booleans, objects, arrays and JSON null give -1.
         */
        private static int parseWaveIndex(JsonElement element) {
            if (element == null) {
                return -1;
            }
            if (element.isJsonPrimitive()) {
                if (element.getAsJsonPrimitive().isNumber()) {
                    return normalizeWaveIndex(element.getAsInt());
                }
                if (element.getAsJsonPrimitive().isString()) {
                    return parseWaveIndex(element.getAsString());
                }
            }
            return -1;
        }

        /**
         * Numbers 0 to 3 are kept as they are; parse then moves a config numbered from one down
         * by one. Any other value, including negatives, gives -1, and the caller then drops that
         * wave.
         */
        private static int normalizeWaveIndex(int raw) {
            if (raw >= 0 && raw <= 3) {
                return raw;
            }
            return -1;
        }

        /**
         * A null or empty field means "not set by this wave", which makes every lookup fall back
         * to the TrialSettings default.
         */
        private static final class WaveSettings {
            private final OptionalInt levelOverride;
            private final Integer minLevelOverride;
            private final OptionalInt cooldownSeconds;
            private final Boolean allowLegendary;
            private final Boolean allowMega;
            private final Boolean allowDynamax;
            private final Boolean autoMega;
            private final Boolean autoDynamax;
            private final Integer failDistance;
            private final JsonObject propertiesOverride;
            private final ResourceLocation music;
            private final ResourceLocation keyItem;

            private WaveSettings(OptionalInt levelOverride,
                                 Integer minLevelOverride,
                                 OptionalInt cooldownSeconds,
                                 Boolean allowLegendary,
                                 Boolean allowMega,
                                 Boolean allowDynamax,
                                 Boolean autoMega,
                                 Boolean autoDynamax,
                                 Integer failDistance,
                                 JsonObject propertiesOverride,
                                 @Nullable ResourceLocation music,
                                 @Nullable ResourceLocation keyItem) {
                this.levelOverride = levelOverride;
                this.minLevelOverride = minLevelOverride;
                this.cooldownSeconds = cooldownSeconds;
                this.allowLegendary = allowLegendary;
                this.allowMega = allowMega;
                this.allowDynamax = allowDynamax;
                this.autoMega = autoMega;
                this.autoDynamax = autoDynamax;
                this.failDistance = failDistance;
                this.propertiesOverride = propertiesOverride;
                this.music = music;
                this.keyItem = keyItem;
            }

            private static WaveSettings parse(JsonObject json) {
                OptionalInt levelOverride = readOptionalInt(json, "levelOverride");
                // minLevelOverride and failDistance are floored at 1 here. Each Boolean stays null
                // unless its key is present, which keeps an absent flag distinct from an explicit
                // false.
                Integer minLevelOverride = json.has("minLevelOverride") ? Math.max(1, GsonHelper.getAsInt(json, "minLevelOverride")) : null;
                OptionalInt cooldown = readOptionalInt(json, "cooldownSeconds");
                Boolean allowLegendary = json.has("allowLegendary") ? GsonHelper.getAsBoolean(json, "allowLegendary") : null;
                Boolean allowMega = json.has("allowMega") ? GsonHelper.getAsBoolean(json, "allowMega") : null;
                Boolean allowDynamax = json.has("allowDynamax") ? GsonHelper.getAsBoolean(json, "allowDynamax") : null;
                Boolean autoMega = json.has("autoMega") ? GsonHelper.getAsBoolean(json, "autoMega") : null;
                Boolean autoDynamax = json.has("autoDynamax") ? GsonHelper.getAsBoolean(json, "autoDynamax") : null;
                Integer failDistance = json.has("failDistance") ? Math.max(1, GsonHelper.getAsInt(json, "failDistance")) : null;
                // Only an object counts; any other "properties" value is ignored. The object is
                // copied so the wave does not share the caller's JSON.
                JsonObject propertiesOverride = json.has("properties") && json.get("properties").isJsonObject()
                        ? json.getAsJsonObject("properties").deepCopy()
                        : null;
                // An invalid id becomes null here, so that wave falls back to the entry's music or
                // key item.
                ResourceLocation music = readMusic(json, "music");
                ResourceLocation keyItem = readKey(json, "keyItem");
                return new WaveSettings(levelOverride,
                        minLevelOverride,
                        cooldown,
                        allowLegendary,
                        allowMega,
                        allowDynamax,
                        autoMega,
                        autoDynamax,
                        failDistance,
                        propertiesOverride,
                        music,
                        keyItem);
            }
        }
    }
}
