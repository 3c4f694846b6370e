/*
 * Declares the repel system's config spec and copies each value into public static fields when a
 * config event for that spec arrives on the mod bus. Every entry is defined on one shared builder
 * whose calls run in field order, and the spec is built from that builder afterwards. Other code
 * reads the plain static fields, since the spec values are private. Until the first matching event
 * arrives, those fields hold Java defaults, false and zero, rather than the configured defaults.
 */
package cobblemon.creatified.config;

import cobblemon.creatified.CobblemonCreatified;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "cobblemoncreatified", bus = EventBusSubscriber.Bus.MOD)
public final class RepelConfig {
    /**
     * All entries below must be defined on this builder before SPEC is built.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.BooleanValue ENABLE_REPEL = BUILDER
            .comment("Whether the repel system is active.")
            .define("enableRepel", true);

    private static final ModConfigSpec.IntValue PLACED_RADIUS = BUILDER
            .comment("Radius (horizontal) used by placed Repel Blocks.")
            .defineInRange("placedRadius", 64, 1, 512);

    private static final ModConfigSpec.IntValue CHARM_RADIUS = BUILDER
            .comment("Radius (horizontal) used by the hand-held repel mode.")
            .defineInRange("charmRadius", 96, 1, 512);

    private static final ModConfigSpec.IntValue ZONE_SIZE = BUILDER
            .comment("Vertical range (blocks) that repel effects cover.")
            .defineInRange("zoneSize", 48, 1, 256);

    private static final ModConfigSpec.BooleanValue SHOW_PARTICLES = BUILDER
            .comment("Show toggle particles when activating the hand-held repel mode.")
            .define("showToggleParticles", true);

    private static final ModConfigSpec.BooleanValue ENABLE_CLAIM_INTEGRATION = BUILDER
            .comment("Respect FTB claim and team ownership when blocking spawns.")
            .define("enableClaimIntegration", true);

    private static final ModConfigSpec.BooleanValue STACKING_ENABLED = BUILDER
            .comment("Allow hand-held and placed effects to stack.")
            .define("stackingEnabled", true);

    private static final ModConfigSpec.IntValue RESCAN_INTERVAL_TICKS = BUILDER
            .comment("How often (in ticks) to re-verify players who currently show an active hand-held repel. Only those players are rescanned.")
            .defineInRange("rescanIntervalTicks", 20, 1, 200);

    private static final ModConfigSpec.IntValue MAX_AABB_PLAYERS_TO_CHECK = BUILDER
            .comment("Upper bound used as a safety cutoff for AABB queries. If more than this many active players are returned by the spatial index, we short-circuit to 'true'.")
            .defineInRange("maxAabbPlayersToCheck", 1024, 1, 100_000);

    /**
     * Static initialisers run top to bottom, so this line must stay after every define; an entry
     * declared below it would not be part of the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    public static boolean enableRepel;
    public static int placedRadius;
    public static int charmRadius;
    public static int zoneSize;
    public static boolean showToggleParticles;
    public static boolean stackingEnabled;
    public static int rescanIntervalTicks;
    public static int maxAabbPlayersToCheck;
    public static boolean enableClaimIntegration;

    private RepelConfig() {
    }

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // Any config event for a different spec is ignored.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        enableRepel = ENABLE_REPEL.get();
        placedRadius = PLACED_RADIUS.get();
        charmRadius = CHARM_RADIUS.get();
        zoneSize = ZONE_SIZE.get();
        showToggleParticles = SHOW_PARTICLES.get();
        stackingEnabled = STACKING_ENABLED.get();
        rescanIntervalTicks = RESCAN_INTERVAL_TICKS.get();
        maxAabbPlayersToCheck = MAX_AABB_PLAYERS_TO_CHECK.get();
        enableClaimIntegration = ENABLE_CLAIM_INTEGRATION.get();
        // The log lists stacking before particles, which is not field order.
        CobblemonCreatified.LOGGER.info(
                "Repel config loaded: enabled={}, placedRadius={}, charmRadius={}, zoneSize={}, stacking={}, showParticles={}, rescanIntervalTicks={}, maxAabbPlayersToCheck={}, claimIntegration={}",
                enableRepel,
                placedRadius,
                charmRadius,
                zoneSize,
                stackingEnabled,
                showToggleParticles,
                rescanIntervalTicks,
                maxAabbPlayersToCheck,
                enableClaimIntegration
        );
    }
}
