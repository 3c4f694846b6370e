/*
 * Declares typed config entries with defaults and ranges on one shared builder, builds them into a
 * NeoForge spec, and copies the current values into public static fields whenever a mod config
 * event fires. The load handler converts some raw values as it copies them: item id strings become
 * a set of registry items, the music fallback string becomes a resource location, and loop seconds
 * become ticks. Other code reads the static fields, which keep Java defaults (false, 0, null)
 * until the first load event runs.
 */
package cobblemon.creatified;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "cobblemoncreatified", bus = EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * Each define call below appends an entry to this builder, so every entry must be declared
     * before SPEC is built from it.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.BooleanValue LOG_DIRT_BLOCK = BUILDER
            .comment("Whether to log the dirt block on common setup")
            .define("logDirtBlock", true);

    private static final ModConfigSpec.IntValue MAGIC_NUMBER = BUILDER
            .comment("A magic number")
            .defineInRange("magicNumber", 42, 0, Integer.MAX_VALUE);

    public static final ModConfigSpec.ConfigValue<String> MAGIC_NUMBER_INTRODUCTION = BUILDER
            .comment("Introduction text for the magic number")
            .define("magicNumberIntroduction", "The magic number is...");

    // a list of strings that are treated as resource locations for items
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ITEM_STRINGS = BUILDER
            .comment("List of item names to log.")
            .defineList("items", List.of("minecraft:iron_ingot"), s -> s instanceof String);

    /**
     * The spec restricts this value to 1 through 255, which is above Cobblemon's usual level cap.
     */
    private static final ModConfigSpec.IntValue TRIAL_BOSS_BASE_LEVEL = BUILDER
            .comment("Base level applied to all trial boss encounters (can exceed Cobblemon's normal cap).")
            .defineInRange("trialBossBaseLevel", 120, 1, 255);

    private static final ModConfigSpec.ConfigValue<String> TRIAL_MUSIC_FALLBACK = BUILDER
            .comment("Sound event id used when a boss has no specific track. Leave blank to rotate vanilla music discs.")
            .define("trialMusicFallback", "cobblemoncreatified:trial_mirror_b");

    private static final ModConfigSpec.IntValue TRIAL_MUSIC_LOOP_SECONDS = BUILDER
            .comment("How long (in seconds) the trial music should play before looping. Set to 0 to disable looping.")
            .defineInRange("trialMusicLoopSeconds", 180, 0, 3600);

    /**
     * Static initializers run top to bottom, so building here captures every entry defined above.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    public static boolean logDirtBlock;
    public static int magicNumber;
    public static String magicNumberIntroduction;
    public static Set<Item> items;
    public static ResourceLocation trialMusicFallback;
    public static int trialBossBaseLevel;
    /**
     * Stored in game ticks at 20 per second; 0 means looping is off.
     */
    public static int trialMusicLoopTicks;

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        logDirtBlock = LOG_DIRT_BLOCK.get();
        magicNumber = MAGIC_NUMBER.get();
        magicNumberIntroduction = MAGIC_NUMBER_INTRODUCTION.get();

        // convert the list of strings into a set of items
        items = ITEM_STRINGS.get().stream()
                .map(str -> BuiltInRegistries.ITEM.get(ResourceLocation.parse(str)))
                .collect(Collectors.toSet());

        // Keeps the level at least 1, on top of the spec's own lower bound.
        trialBossBaseLevel = Math.max(1, TRIAL_BOSS_BASE_LEVEL.get());

        String rawFallback = TRIAL_MUSIC_FALLBACK.get();
        ResourceLocation defaultTrack = ResourceLocation.parse("cobblemoncreatified:trial_mirror_b");
        // A null or blank string selects the bundled default track.
        if (rawFallback == null || rawFallback.isBlank()) {
            trialMusicFallback = defaultTrack;
        } else {
            // The value is trimmed first, so " minecraft:x " still parses; tryParse returns null
            // rather than throwing, which sends a malformed id to the default with a warning.
            var parsed = ResourceLocation.tryParse(rawFallback.trim());
            if (parsed == null) {
                trialMusicFallback = defaultTrack;
                CobblemonCreatified.LOGGER.warn("Invalid trial music fallback id '{}' in config; using default boss track instead.", rawFallback);
            } else {
                trialMusicFallback = parsed;
            }
        }

        if (trialMusicFallback == null) {
            trialMusicFallback = ResourceLocation.tryParse("minecraft:music_disc.pigstep");
        }

        int loopSeconds = TRIAL_MUSIC_LOOP_SECONDS.get();
        // For example, 180 seconds gives 3600 ticks and 0 gives 0; any positive value yields at
        // least 20 ticks, and the 3600-second maximum keeps the product far from overflow.
        trialMusicLoopTicks = loopSeconds <= 0 ? 0 : Math.max(20, loopSeconds * 20);

        CobblemonCreatified.LOGGER.info("Config loaded successfully:");
        CobblemonCreatified.LOGGER.info("  logDirtBlock = {}", logDirtBlock);
        CobblemonCreatified.LOGGER.info("  magicNumber = {}", magicNumber);
        CobblemonCreatified.LOGGER.info("  items loaded = {}", items.size());
        CobblemonCreatified.LOGGER.info("  trialBossBaseLevel = {}", trialBossBaseLevel);
        CobblemonCreatified.LOGGER.info("  trialMusicFallback = {}", trialMusicFallback);
        // Logs the configured seconds, while the stored field holds the converted tick count.
        CobblemonCreatified.LOGGER.info("  trialMusicLoopSeconds = {}", loopSeconds);
    }
}
