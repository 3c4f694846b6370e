/*
 * Loads prize box reward tables from JSON data under "prize_boxes" on every data reload and rolls
 * them into item stacks on request. init registers a reload listener whose prepare step parses
 * each file id, merging the copies found across packs into one tier; its apply step then swaps the
 * results into two volatile, immutable snapshots. generate looks up a tier, rolls each of its
 * pools with weighted picks and turns each chosen item or tag entry into a stack. Files whose id
 * path is "animated_drops" instead collect item ids that shouldAnimate checks.
 */
package cobblemon.creatified.loot;

import cobblemon.creatified.CobblemonCreatified;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import org.slf4j.Logger;

public final class PrizeBoxLootManager {
    private static final Logger LOGGER = CobblemonCreatified.LOGGER;
    /**
     * Maps data/<namespace>/prize_boxes/<path>.json to the tier id <namespace>:<path>, so
     * prize_boxes/rare.json in namespace example becomes example:rare.
     */
    private static final FileToIdConverter FILE_CONVERTER = new FileToIdConverter("prize_boxes", ".json");

    /**
     * Each reload replaces these whole rather than mutating them, so readers see either the old
     * snapshot or the new one. Both start empty, so lookups before the first reload find nothing.
     */
    private static volatile Map<ResourceLocation, PrizeBoxTier> TIERS = Map.of();
    private static volatile Set<ResourceLocation> ANIMATED_ITEMS = Set.of();

    private PrizeBoxLootManager() {
    }

    /**
     * Must run before server data loads so the listener is attached in time; each call adds
     * another listener.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(PrizeBoxLootManager::onAddReloadListeners);
    }

    private static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(new ReloadListener());
    }

    /**
     * Empty for unknown ids and before any reload has finished.
     */
    public static Optional<PrizeBoxTier> get(ResourceLocation tierId) {
        return Optional.ofNullable(TIERS.get(tierId));
    }

    /**
     * Unknown tiers give an immutable empty list and a warning. A null random falls back to the
     * level's own random source.
     */
    public static List<ItemStack> generate(ServerLevel level, ResourceLocation tierId, RandomSource randomSource) {
        PrizeBoxTier tier = TIERS.get(tierId);
        if (tier == null) {
            LOGGER.warn("Prize box tier {} is not defined; no rewards generated.", tierId);
            return List.of();
        }

        RandomSource random = randomSource != null ? randomSource : level.random;
        return tier.generate(level, random);
    }

    /**
     * Matches by registry id only, so count and components of the stack play no part.
     */
    public static boolean shouldAnimate(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return ANIMATED_ITEMS.contains(id);
    }

    /**
     * Publishes an immutable copy, so later changes to the argument cannot reach readers.
     */
    private static void setTiers(Map<ResourceLocation, PrizeBoxTier> tiers) {
        TIERS = Map.copyOf(tiers);
        LOGGER.info("Loaded {} prize box tiers.", tiers.size());
    }

    private static void setAnimatedDrops(Set<ResourceLocation> items) {
        ANIMATED_ITEMS = Set.copyOf(items);
        LOGGER.info("Configured {} animated prize drops.", ANIMATED_ITEMS.size());
    }

    /**
     * Parsing already guarantees min >= 1 and max >= min, so the first branch normally means min
     * == max. Otherwise both bounds are inclusive: min 2, max 5 gives 2 to 5.
     */
    private static int randomCount(RandomSource random, int min, int max) {
        if (min >= max) {
            return Math.max(1, min);
        }
        return Mth.nextInt(random, min, max);
    }

    /**
     * weight drives the pool's weighted pick. create may return empty, in which case that roll
     * adds nothing.
     */
    private sealed interface PrizeEntry permits ItemEntry, TagEntry {
        int weight();

        Optional<ItemStack> create(ServerLevel level, HolderLookup.Provider registries, RandomSource random);
    }

    private record ItemEntry(Item item, int weight, int min, int max) implements PrizeEntry {
        /**
         * An unknown id becomes an AIR entry that keeps its weight, so it still wins rolls but
         * produces no stack.
         */
        static ItemEntry create(ResourceLocation id, int weight, int min, int max) {
            Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item == null || item == Items.AIR) {
                CobblemonCreatified.LOGGER.warn("Unknown item {} in prize box entry.", id);
                item = Items.AIR;
            }
            return new ItemEntry(item, weight, min, max);
        }

        @Override
        public Optional<ItemStack> create(ServerLevel level, HolderLookup.Provider registries, RandomSource random) {
            if (item == Items.AIR) {
                return Optional.empty();
            }

            int count = randomCount(random, min, max);
            // Caps the count to the item's stack size: max 100 for an item that stacks to 64 gives
            // 64, and any unstackable item gives 1.
            count = Mth.clamp(count, 1, item.getDefaultMaxStackSize());
            return Optional.of(new ItemStack(item, count));
        }
    }

    private record TagEntry(TagKey<Item> tag, int weight, int min, int max) implements PrizeEntry {
        static TagEntry create(ResourceLocation id, int weight, int min, int max) {
            // The tag is only resolved when rolled, so a missing tag surfaces as a warning at
            // generation time, not at load time.
            return new TagEntry(TagKey.create(Registries.ITEM, id), weight, min, max);
        }

        @Override
        public Optional<ItemStack> create(ServerLevel level, HolderLookup.Provider registries, RandomSource random) {
            HolderLookup<Item> lookup = registries.lookupOrThrow(Registries.ITEM);

            Optional<HolderSet.Named<Item>> resolved = lookup.get(tag);
            if (resolved.isEmpty()) {
                CobblemonCreatified.LOGGER.warn("Item tag {} is empty or missing while generating prize box.", tag.location());
                return Optional.empty();
            }

            List<Holder<Item>> holders = resolved.get().stream().toList();
            if (holders.isEmpty()) {
                return Optional.empty();
            }

            // Picks uniformly among the tag's members; the entry weight only decides whether this
            // entry is chosen. The count is drawn afterwards from the same random source.
            Holder<Item> holder = holders.get(random.nextInt(holders.size()));
            Item item = holder.value();
            int count = PrizeBoxLootManager.randomCount(random, min, max);
            count = Mth.clamp(count, 1, item.getDefaultMaxStackSize());
            return Optional.of(new ItemStack(item, count));
        }
    }

    /**
     * Rolls every pool in order and concatenates their stacks into one list.
     */
    private record PrizeBoxTier(List<PrizeBoxPool> pools) {
        List<ItemStack> generate(ServerLevel level, RandomSource random) {
            if (pools.isEmpty()) {
                return List.of();
            }

            List<ItemStack> results = new ArrayList<>();
            HolderLookup.Provider registries = level.registryAccess();

            for (PrizeBoxPool pool : pools) {
                results.addAll(pool.generate(level, registries, random));
            }

            return results;
        }
    }

    private record PrizeBoxPool(int rolls, List<PrizeEntry> entries) {
        List<ItemStack> generate(ServerLevel level, HolderLookup.Provider registries, RandomSource random) {
            if (entries.isEmpty() || rolls <= 0) {
                return List.of();
            }

            List<ItemStack> out = new ArrayList<>();
            // The parser drops entries with weight <= 0, so the total is positive unless the sum
            // overflows; the guard below keeps nextInt from receiving a non-positive bound.
            int totalWeight = entries.stream().mapToInt(PrizeEntry::weight).sum();
            if (totalWeight <= 0) {
                return out;
            }

            // Weighted pick: walk the entries until the random value drops below zero.
            for (int i = 0; i < rolls; i++) {
                // With weights 3 and 1 the total is 4: picks 0 to 2 land on the first entry, and
                // pick 3 reaches 0 after it and lands on the second, giving 3/4 and 1/4.
                int pick = random.nextInt(totalWeight);
                for (PrizeEntry entry : entries) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        entry.create(level, registries, random).ifPresent(out::add);
                        break;
                    }
                }
            }

            return out;
        }
    }

    private record ReloadPayload(Map<ResourceLocation, PrizeBoxTier> tiers, Set<ResourceLocation> animatedItems) {
    }

    private static final class ReloadListener extends SimplePreparableReloadListener<ReloadPayload> {
        @Override
        protected ReloadPayload prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
            // Builds fresh collections, so nothing live changes until apply publishes them.
            Map<ResourceLocation, PrizeBoxTier> map = new HashMap<>();
            AnimatedDropsBuilder animatedBuilder = new AnimatedDropsBuilder();

            // Each file location comes with every pack's copy of it, and the loop below reads
            // those copies in list order.
            Map<ResourceLocation, List<Resource>> stacks = FILE_CONVERTER.listMatchingResourceStacks(resourceManager);

            for (Map.Entry<ResourceLocation, List<Resource>> entry : stacks.entrySet()) {
                ResourceLocation fileLocation = entry.getKey();
                ResourceLocation tierId = FILE_CONVERTER.fileToId(fileLocation);

                List<Resource> resources = entry.getValue();
                if (resources.isEmpty()) {
                    continue;
                }

                // The "animated_drops" file lists items to animate rather than defining a tier.
                if ("animated_drops".equals(tierId.getPath())) {
                    // The animated_drops file of every namespace feeds this one builder, so a
                    // replace in one of them clears ids gathered from namespaces visited earlier.
                    animatedBuilder.consume(resources, fileLocation);
                    continue;
                }

                TierBuilder builder = new TierBuilder(tierId);

                boolean replaced = false;
                for (Resource resource : resources) {
                    // A failing copy is logged and skipped. Pools it added before the failure
                    // stay, because merge appends pools one by one.
                    try (Reader reader = new BufferedReader(resource.openAsReader())) {
                        JsonObject root = GsonHelper.parse(reader);
                        boolean replace = GsonHelper.getAsBoolean(root, "replace", false);
                        // Discards pools merged from earlier copies; the break below then leaves
                        // later copies in the list unread.
                        if (replace) {
                            builder.clear();
                        }
                        builder.merge(root, resource.sourcePackId());
                        // A replacing definition ends the merge for this tier.
                        if (replace) {
                            replaced = true;
                            break;
                        }
                    } catch (IOException | JsonParseException ex) {
                        LOGGER.error("Failed to load prize box definition {} from {}: {}", fileLocation, resource.sourcePackId(), ex.getMessage());
                    }
                }

                // Tiers without pools are not registered. The warning is skipped after a replace,
                // so a replacing file with no pools removes the tier quietly.
                PrizeBoxTier tier = builder.build();
                if (!tier.pools().isEmpty()) {
                    map.put(tierId, tier);
                } else if (!replaced) {
                    LOGGER.warn("Prize box tier {} has no valid pools.", tierId);
                }
            }

            return new ReloadPayload(map, animatedBuilder.build());
        }

        @Override
        protected void apply(ReloadPayload prepared, ResourceManager resourceManager, ProfilerFiller profiler) {
            // Runs after prepare finishes and swaps both snapshots in.
            PrizeBoxLootManager.setTiers(prepared.tiers());
            PrizeBoxLootManager.setAnimatedDrops(prepared.animatedItems());
        }
    }

    /**
     * Collects pools for one tier across all copies of its file; without a replace, pools from
     * several copies are concatenated.
     */
    private static final class TierBuilder {
        private final ResourceLocation tierId;
        private final List<PrizeBoxPool> pools = new ArrayList<>();

        private TierBuilder(ResourceLocation tierId) {
            this.tierId = tierId;
        }

        private void clear() {
            pools.clear();
        }

        /**
         * A root without "pools" contributes nothing and leaves gathered pools intact. A
         * non-object pool or entry throws, which ends this copy's merge.
         */
        private void merge(JsonObject root, String source) {
            if (!root.has("pools")) {
                return;
            }

            JsonArray poolArray = GsonHelper.getAsJsonArray(root, "pools");
            for (int i = 0; i < poolArray.size(); i++) {
                JsonObject poolObj = GsonHelper.convertToJsonObject(poolArray.get(i), "pool");
                // Negative rolls become 0, and a pool with 0 rolls is then dropped below.
                int rolls = Math.max(0, GsonHelper.getAsInt(poolObj, "rolls", 1));
                JsonArray entriesArray = GsonHelper.getAsJsonArray(poolObj, "entries", null);
                if (entriesArray == null || entriesArray.isEmpty()) {
                    continue;
                }

                List<PrizeEntry> entries = new ArrayList<>();
                for (int j = 0; j < entriesArray.size(); j++) {
                    JsonObject entryObj = GsonHelper.convertToJsonObject(entriesArray.get(j), "entry");
                    PrizeEntry entry = parseEntry(entryObj, source);
                    if (entry != null) {
                        entries.add(entry);
                    }
                }

                if (!entries.isEmpty() && rolls > 0) {
                    pools.add(new PrizeBoxPool(rolls, entries));
                }
            }
        }

        private PrizeEntry parseEntry(JsonObject obj, String source) {
            // Type is matched case-insensitively and defaults to item.
            String type = GsonHelper.getAsString(obj, "type", "item").toLowerCase(Locale.ROOT);
            String idRaw = GsonHelper.getAsString(obj, "id", "");
            ResourceLocation id = ResourceLocation.tryParse(idRaw);
            if (id == null) {
                LOGGER.warn("Invalid resource id '{}' in tier {} (source {}).", idRaw, tierId, source);
                return null;
            }

            // A negative weight becomes 0 and the entry is rejected; min is at least 1 and max at
            // least min, so min 3 with max 1 gives a fixed count of 3.
            int weight = Math.max(0, GsonHelper.getAsInt(obj, "weight", 1));
            int min = Math.max(1, GsonHelper.getAsInt(obj, "min", 1));
            int max = Math.max(min, GsonHelper.getAsInt(obj, "max", min));

            if (weight <= 0) {
                LOGGER.warn("Ignoring zero-weight entry {} in tier {} (source {}).", id, tierId, source);
                return null;
            }

            return switch (type) {
                case "item" -> ItemEntry.create(id, weight, min, max);
                case "tag" -> TagEntry.create(id, weight, min, max);
                default -> {
                    LOGGER.warn("Unknown prize box entry type '{}' in tier {} (source {}).", type, tierId, source);
                    yield null;
                }
            };
        }

        private PrizeBoxTier build() {
            // Hands out an immutable copy, so clearing the builder later cannot alter the built
            // tier.
            return new PrizeBoxTier(List.copyOf(pools));
        }
    }

    private static final class AnimatedDropsBuilder {
        /**
         * Keeps insertion order and drops ids listed more than once across files.
         */
        private final LinkedHashSet<ResourceLocation> items = new LinkedHashSet<>();

        void clear() {
            items.clear();
        }

        /**
         * Follows the same replace rule as tiers. Invalid ids are logged and skipped, while a
         * non-string element throws, losing the rest of that copy but keeping its earlier ids.
         */
        void consume(List<Resource> resources, ResourceLocation fileLocation) {
            for (Resource resource : resources) {
                try (Reader reader = new BufferedReader(resource.openAsReader())) {
                    JsonObject root = GsonHelper.parse(reader);
                    boolean replace = GsonHelper.getAsBoolean(root, "replace", false);
                    if (replace) {
                        clear();
                    }

                    if (root.has("items")) {
                        JsonArray array = GsonHelper.getAsJsonArray(root, "items");
                        for (JsonElement element : array) {
                            String rawId = GsonHelper.convertToString(element, "item");
                            ResourceLocation id = ResourceLocation.tryParse(rawId);
                            if (id != null) {
                                items.add(id);
                            } else {
                                LOGGER.warn("Invalid animated drop id '{}' in {}", rawId, fileLocation);
                            }
                        }
                    }

                    if (replace) {
                        break;
                    }
                } catch (IOException | JsonParseException ex) {
                    LOGGER.error("Failed to load animated drops from {}: {}", fileLocation, ex.getMessage());
                }
            }
        }

        Set<ResourceLocation> build() {
            return Set.copyOf(items);
        }
    }
}
