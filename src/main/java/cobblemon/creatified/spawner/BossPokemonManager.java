/*
 * Loads weighted boss pokemon definitions from two sources and picks one at random for trial
 * waves. A datapack reload listener parses every JSON under the boss_pokemon data folder. On
 * server start, a folder of loose JSON files under the server directory is created and scanned.
 * Both sources go through the same file and entry parsers. Each source's list is swapped in under
 * LOCK and then merged into combinedEntries, where a custom entry replaces a datapack entry with
 * the same id, and readers take the volatile merged list without locking.
 */
package cobblemon.creatified.spawner;

import cobblemon.creatified.CobblemonCreatified;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps track of all boss pokemon definitions contributed by datapacks and the
 * custom server directory, and provides helper methods for resolving them at runtime.
 */
public final class BossPokemonManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final BossPokemonReloadListener RELOAD_LISTENER = new BossPokemonReloadListener();
    /**
     * Guards every write of the entry lists, so that swapping in one source and rebuilding the
     * merge happen as one step; reads go through the volatile fields instead.
     */
    private static final Object LOCK = new Object();

    /**
     * Each list is replaced whole and never mutated, so a reader that copied a reference keeps a
     * stable view.
     */
    private static volatile List<BossPokemonEntry> datapackEntries = List.of();
    private static volatile List<BossPokemonEntry> customEntries = List.of();
    /**
     * Datapack entries first, then custom ones. On equal ids the custom entry wins but keeps the
     * position where the datapack entry first appeared, because LinkedHashMap keeps the original
     * insertion order when a key is overwritten.
     */
    private static volatile List<BossPokemonEntry> combinedEntries = List.of();
    /**
     * Sum of weights over combinedEntries, refreshed by each rebuild and logged; selection
     * computes its own total over the filtered entries.
     */
    private static volatile int totalWeight = 0;

    /**
     * Null until the server has started or after setCustomDirectory(null); while null,
     * refreshCustomEntries clears the custom list.
     */
    private static volatile Path customDirectory;

    private BossPokemonManager() {
    }

    /**
     * Registers the reload listener hook and the server-start hook on the NeoForge bus; without
     * this call neither source is loaded by this class.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(BossPokemonManager::handleReloadRegistration);
        NeoForge.EVENT_BUS.addListener(BossPokemonManager::handleServerStarted);
    }

    private static void handleReloadRegistration(AddReloadListenerEvent event) {
        event.addListener(RELOAD_LISTENER);
    }

    private static void handleServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // Resolved against the server's own directory, e.g.
        // <server>/cobblemoncreatified/boss_pokemon.
        Path directory = server.getFile("cobblemoncreatified/boss_pokemon");
        setCustomDirectory(directory);
    }

    private static void apply(List<BossPokemonEntry> newDatapackEntries) {
        synchronized (LOCK) {
            datapackEntries = newDatapackEntries;
            rebuildCombinedEntriesLocked();
        }
    }

    /**
     * Caller must hold LOCK. Rebuilds from both current source lists, so the merge reflects both
     * no matter which source just changed.
     */
    private static void rebuildCombinedEntriesLocked() {
        Map<ResourceLocation, BossPokemonEntry> merged = new LinkedHashMap<>();
        for (BossPokemonEntry entry : datapackEntries) {
            merged.put(entry.id(), entry);
        }
        for (BossPokemonEntry entry : customEntries) {
            merged.put(entry.id(), entry);
        }
        combinedEntries = List.copyOf(merged.values());
        totalWeight = combinedEntries.stream().mapToInt(BossPokemonEntry::weight).sum();
        CobblemonCreatified.LOGGER.info("Prepared {} boss pokemon entries (datapack = {}, custom = {}, total weight = {}).",
                combinedEntries.size(), datapackEntries.size(), customEntries.size(), totalWeight);
    }

    /**
     * A null path drops all custom entries. Otherwise the folder is created if needed; a creation
     * failure is only logged and loading still runs, which yields no custom entries if the folder
     * is absent.
     */
    public static void setCustomDirectory(Path directory) {
        if (directory == null) {
            synchronized (LOCK) {
                customDirectory = null;
                customEntries = List.of();
                rebuildCombinedEntriesLocked();
            }
            return;
        }

        try {
            Files.createDirectories(directory);
        } catch (IOException ex) {
            CobblemonCreatified.LOGGER.error("Failed to prepare custom boss directory {}: {}", directory, ex.getMessage());
        }

        // Set before refreshing because refreshCustomEntries reads the folder from this field.
        customDirectory = directory;
        refreshCustomEntries();
    }

    /**
     * Public so the custom folder can be rescanned after its files change. Disk reading happens
     * outside LOCK; only the swap and merge are locked, so selection is never blocked by file I/O.
     */
    public static void refreshCustomEntries() {
        Path directory = customDirectory;
        if (directory == null) {
            synchronized (LOCK) {
                customEntries = List.of();
                rebuildCombinedEntriesLocked();
            }
            return;
        }

        List<BossPokemonEntry> loaded = loadCustomEntries(directory);
        synchronized (LOCK) {
            customEntries = loaded;
            rebuildCombinedEntriesLocked();
        }
    }

    private static List<BossPokemonEntry> loadCustomEntries(Path directory) {
        if (!Files.isDirectory(directory)) {
            return List.of();
        }

        List<BossPokemonEntry> collected = new ArrayList<>();
        // Walks subfolders too. Sorting fixes the load order, which matters because a file with
        // replace set clears every entry collected from files before it in this order.
        try (Stream<Path> stream = Files.walk(directory)) {
            stream.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                    .sorted()
                    .forEach(path -> {
                        // A failure in one file is logged and the scan moves on; any entries that
                        // file added before failing stay in the list.
                        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                            JsonElement element = JsonParser.parseReader(reader);
                            ResourceLocation fileId = deriveCustomFileId(directory, path);
                            parseJsonFile(fileId, element, collected);
                        } catch (Exception ex) {
                            CobblemonCreatified.LOGGER.error("Failed to load custom boss file {}: {}", path, ex.getMessage());
                        }
                    });
        } catch (IOException ex) {
            CobblemonCreatified.LOGGER.error("Failed to scan custom boss directory {}: {}", directory, ex.getMessage());
        }

        return List.copyOf(collected);
    }

    /**
     * Example: 'Fire/Big Boss.json' becomes 'Fire/Big Boss', then 'fire/big_boss' after
     * lowercasing and replacing other characters with '_', then
     * cobblemoncreatified:custom/fire_big_boss. Folder separators are flattened to '_'.
     */
    private static ResourceLocation deriveCustomFileId(Path baseDir, Path file) {
        Path relative = baseDir.relativize(file);
        String raw = relative.toString().replace('\\', '/');
        // Only a lowercase suffix is stripped. A file named 'boss.JSON' passes the scan filter,
        // keeps its suffix here and ends up as 'boss_json' after the replacements.
        if (raw.endsWith(".json")) {
            raw = raw.substring(0, raw.length() - 5);
        }
        raw = raw.toLowerCase(Locale.ROOT);
        raw = raw.replaceAll("[^a-z0-9/_-]", "_");
        raw = raw.replaceAll("/+", "/");
        // A file named just '.json' leaves an empty string, which becomes 'entry'.
        if (raw.isBlank()) {
            raw = "entry";
        }
        String path = "custom/" + raw.replace('/', '_');
        return ResourceLocation.fromNamespaceAndPath("cobblemoncreatified", path);
    }

    /**
     * Wave -1 stands for no wave: the per-wave legendary rule is skipped, and the gimmick and key
     * lookups receive -1.
     */
    public static Optional<BossPokemonEntry> randomBoss(RandomSource random) {
        return randomBoss(random, -1, true, true, true, Set.of());
    }

    public static Optional<BossPokemonEntry> randomBoss(RandomSource random, int waveIndex) {
        return randomBoss(random, waveIndex, true, true, true, Set.of());
    }

    public static Optional<BossPokemonEntry> randomBoss(RandomSource random, int waveIndex, boolean allowLegendary, Set<ResourceLocation> excludedIds) {
        return randomBoss(random, waveIndex, allowLegendary, true, true, excludedIds);
    }

    public static Optional<BossPokemonEntry> randomBoss(RandomSource random, int waveIndex, boolean allowLegendary, Set<ResourceLocation> excludedIds, @Nullable ResourceLocation keyItemId) {
        return randomBoss(random, waveIndex, allowLegendary, true, true, excludedIds, keyItemId);
    }

    /**
     * Forbids both mega and dynamax; if that leaves nothing, the fallback in the full overload
     * lifts the ban again.
     */
    public static Optional<BossPokemonEntry> randomBossWithoutGimmicks(RandomSource random, int waveIndex, boolean allowLegendary, Set<ResourceLocation> excludedIds, @Nullable ResourceLocation keyItemId) {
        return randomBoss(random, waveIndex, allowLegendary, false, false, excludedIds, keyItemId);
    }

    public static Optional<BossPokemonEntry> randomBoss(RandomSource random, int waveIndex, boolean allowLegendary, boolean allowMega, boolean allowDynamax, Set<ResourceLocation> excludedIds) {
        return randomBoss(random, waveIndex, allowLegendary, allowMega, allowDynamax, excludedIds, null);
    }

    /**
     * Filters on excluded ids, legendary, mega and dynamax rules and key items, then picks by
     * weight. A supplied key only matches entries that require exactly that key. Without a key,
     * entries that require one are skipped.
     */
    public static Optional<BossPokemonEntry> randomBoss(RandomSource random, int waveIndex, boolean allowLegendary, boolean allowMega, boolean allowDynamax, Set<ResourceLocation> excludedIds, @Nullable ResourceLocation keyItemId) {
        // Read once, so the whole selection uses one snapshot even if a reload swaps the list
        // meanwhile.
        List<BossPokemonEntry> pool = combinedEntries;
        if (pool.isEmpty()) {
            CobblemonCreatified.LOGGER.warn("BossPokemonManager.randomBoss called but no entries are loaded (wave = {}, legendary={}, mega={}, dynamax={}, excluded={})",
                    waveIndex, allowLegendary, allowMega, allowDynamax, excludedIds);
            return Optional.empty();
        }

        List<BossPokemonEntry> eligible = new ArrayList<>();
        for (BossPokemonEntry entry : pool) {
            if (excludedIds.contains(entry.id())) {
                continue;
            }

            boolean legendary = entry.isTaggedLegendary();
            // A negative wave skips the per-wave check, leaving only allowLegendary.
            boolean waveAllowsLegendary = waveIndex < 0 || entry.trialSettings().allowLegendaryForWave(waveIndex);
            if (legendary && (!allowLegendary || !waveAllowsLegendary)) {
                continue;
            }

            // With mega or dynamax not allowed, entries that allow that gimmick on this wave are
            // skipped.
            if ((!allowMega && entry.allowsMegaForWave(waveIndex)) || (!allowDynamax && entry.allowsDynamaxForWave(waveIndex))) {
                continue;
            }

            ResourceLocation requiredKey = entry.trialSettings().keyItemForWave(waveIndex);
            if (requiredKey != null) {
                if (keyItemId == null || !requiredKey.equals(keyItemId)) {
                    continue;
                }
            } else if (keyItemId != null) {
                continue;
            }

            eligible.add(entry);
        }

        // If any of legendary, mega or dynamax was forbidden, the method retries once with all
        // allowed, keeping exclusions and the key; the recursion ends because the retry has every
        // flag true. If all are allowed and a key is held, it gives up. Otherwise it uses the
        // whole pool, which also ignores exclusions and key requirements.
        if (eligible.isEmpty()) {
            if (!(allowLegendary && allowMega && allowDynamax)) {
                CobblemonCreatified.LOGGER.warn("No eligible trial bosses found (wave = {}, legendary={}, mega={}, dynamax={}, keyItem={}). Relaxing restrictions.",
                        waveIndex, allowLegendary, allowMega, allowDynamax, keyItemId);
                return randomBoss(random, waveIndex, true, true, true, excludedIds, keyItemId);
            }
            if (keyItemId != null) {
                CobblemonCreatified.LOGGER.warn("No eligible trial bosses found for key {} on wave {}. Aborting selection.",
                        keyItemId, waveIndex);
                return Optional.empty();
            }

            eligible = new ArrayList<>(pool);
        }

        int total = eligible.stream().mapToInt(BossPokemonEntry::weight).sum();

        // Stored weights are all at least 1, since parseJsonEntry drops the rest, so this catches
        // only an int sum that overflowed.
        if (total <= 0) {
            CobblemonCreatified.LOGGER.warn("BossPokemonManager.randomBoss found {} eligible entries but total weight {}",
                    eligible.size(), total);
            return Optional.empty();
        }
        // Cumulative pick, worked through: weights 3, 1 and 2 give a total of 6. Rolls 0 to 2
        // select the first entry, 3 selects the second, and 4 to 5 select the third. Each entry's
        // chance is therefore its weight over the total.
        int roll = random.nextInt(total);
        int running = 0;
        for (BossPokemonEntry entry : eligible) {
            running += entry.weight();
            if (roll < running) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    /**
     * The list is an immutable copy built by the rebuild, so callers cannot change the pool.
     */
    public static List<BossPokemonEntry> entries() {
        return combinedEntries;
    }

    public static boolean hasEntries() {
        return !combinedEntries.isEmpty();
    }

    /**
     * Shared by both sources. A file is either one entry object, or an object with an 'entries'
     * array whose element positions feed the fallback ids. With replace true, every entry
     * collected so far in the current pass, from earlier files, is dropped before this file's
     * entries are added.
     */
    private static void parseJsonFile(ResourceLocation fileId, JsonElement element, List<BossPokemonEntry> collected) {
        if (!element.isJsonObject()) {
            CobblemonCreatified.LOGGER.warn("Ignoring boss pokemon file {} because it is not a JSON object.", fileId);
            return;
        }

        JsonObject root = element.getAsJsonObject();
        boolean replace = GsonHelper.getAsBoolean(root, "replace", false);
        if (replace) {
            collected.clear();
        }

        if (root.has("entries")) {
            JsonArray entriesArray = GsonHelper.getAsJsonArray(root, "entries");
            for (int i = 0; i < entriesArray.size(); i++) {
                JsonElement entryElement = entriesArray.get(i);
                if (!entryElement.isJsonObject()) {
                    CobblemonCreatified.LOGGER.warn("Ignoring entry {}#{} because it is not an object.", fileId, i);
                    continue;
                }
                parseJsonEntry(fileId, entryElement.getAsJsonObject(), collected, i);
            }
        } else {
            parseJsonEntry(fileId, root, collected, -1);
        }
    }

    /**
     * Order of checks: a disabled entry is dropped silently; a missing properties object, a weight
     * below 1, and properties that resolve to no species are each dropped with a warning. Extras
     * default to an empty object, tags to an empty set and weight to 1. The properties
     * instantiated here serve only as that check and are not kept.
     */
    private static void parseJsonEntry(ResourceLocation fileId, JsonObject json, List<BossPokemonEntry> collected, int index) {
        if (!GsonHelper.getAsBoolean(json, "enabled", true)) {
            return;
        }
        JsonElement propertiesElement = json.get("properties");
        if (propertiesElement == null || !propertiesElement.isJsonObject()) {
            CobblemonCreatified.LOGGER.warn("Boss pokemon entry {} is missing an object 'properties' block.", fileId);
            return;
        }

        JsonObject propertiesObject = propertiesElement.getAsJsonObject();
        JsonObject extras = json.has("extras") && json.get("extras").isJsonObject() ? json.getAsJsonObject("extras") : new JsonObject();
        Set<String> tags = json.has("tags") ? readTags(json.get("tags")) : Set.of();
        int weight = GsonHelper.getAsInt(json, "weight", 1);
        if (weight <= 0) {
            CobblemonCreatified.LOGGER.warn("Boss pokemon entry {} has non-positive weight {} and will be skipped.", fileId, weight);
            return;
        }

        ResourceLocation id = resolveId(fileId, json, index);
        try {
            BossPokemonEntry entry = new BossPokemonEntry(id, propertiesObject, extras, tags, weight);
            PokemonProperties props = entry.instantiateProperties();
            if (props.getSpecies() == null) {
                CobblemonCreatified.LOGGER.warn("Boss pokemon entry {} resolved without a species and will be ignored.", id);
                return;
            }
            collected.add(entry);
        } catch (Exception ex) {
            CobblemonCreatified.LOGGER.error("Failed to load boss pokemon entry {}: {}", id, ex.getMessage());
        }
    }

    /**
     * Keeps only string elements, dropping duplicates while preserving first-seen order; a
     * non-array value, or one with no strings, yields an empty set.
     */
    private static Set<String> readTags(JsonElement element) {
        if (!element.isJsonArray()) {
            return Set.of();
        }
        JsonArray array = element.getAsJsonArray();
        Set<String> values = new LinkedHashSet<>();
        array.forEach(value -> {
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                values.add(value.getAsString());
            }
        });
        return values.isEmpty() ? Set.of() : Collections.unmodifiableSet(values);
    }

    /**
     * An explicit id wins when it parses as a resource location; otherwise the id comes from the
     * file. Example: file mymod:bosses/fire, array element 2, gives mymod:bosses_fire_2, and a
     * single-object file gives mymod:bosses_fire. A custom file id cobblemoncreatified:custom/fire
     * gives custom_fire.
     */
    private static ResourceLocation resolveId(ResourceLocation fileId, JsonObject json, int index) {
        if (json.has("id")) {
            String rawId = GsonHelper.getAsString(json, "id");
            try {
                ResourceLocation parsed = ResourceLocation.tryParse(rawId);
                if (parsed != null) {
                    return parsed;
                }
            } catch (RuntimeException ignored) {
            }
            CobblemonCreatified.LOGGER.warn("Invalid resource id '{}' in boss pokemon file {}; falling back to file-based id.", rawId, fileId);
        }

        String basePath = fileId.getPath().replace('/', '_');
        if (index >= 0) {
            basePath = basePath + "_" + index;
        }
        return ResourceLocation.fromNamespaceAndPath(fileId.getNamespace(), basePath.toLowerCase(Locale.ROOT));
    }

    /**
     * Reads every JSON under the boss_pokemon data folder of all loaded datapacks; the base class
     * parses the files and hands them over keyed by id.
     */
    private static final class BossPokemonReloadListener extends SimpleJsonResourceReloadListener {
        BossPokemonReloadListener() {
            super(GSON, "boss_pokemon");
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> jsonMap, ResourceManager resourceManager, ProfilerFiller profiler) {
            // The full list is built before apply is called, so the live list changes in one swap,
            // and a reload that throws partway leaves the previous list in place.
            List<BossPokemonEntry> collected = new ArrayList<>();
            for (Map.Entry<ResourceLocation, JsonElement> entry : jsonMap.entrySet()) {
                BossPokemonManager.parseJsonFile(entry.getKey(), entry.getValue(), collected);
            }
            BossPokemonManager.apply(List.copyOf(collected));
        }
    }
}
