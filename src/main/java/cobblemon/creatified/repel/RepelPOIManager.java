package cobblemon.creatified.repel;

import cobblemon.creatified.block.RepelBlock;
import cobblemon.creatified.config.RepelConfig;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Helper for managing POIs in a given area */
public final class RepelPOIManager {

    private RepelPOIManager() {}

    /**
     * PoiType(Set.of(), 1, 1) matches no block states, so repel POIs exist only through explicit
     * add() and remove() calls.
     */
    public static final DeferredRegister<PoiType> POI_TYPES =
        DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, "cobblemoncreatified");

    /** Singular POI for any content that needs the area of effect */
    public static final DeferredHolder<PoiType, PoiType> REPEL_POI =
        POI_TYPES.register("repel", () -> new PoiType(Set.of(), 1, 1));

    /** @param bus The event bus the POI types are registered on */
    public static void register(final IEventBus bus) { POI_TYPES.register(bus); }

    /**
     * Must name the same id as REPEL_POI's registration, or holder() throws.
     */
    private static final ResourceKey<PoiType> REPEL_KEY =
        ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE,
            ResourceLocation.fromNamespaceAndPath("cobblemoncreatified", "repel"));

    /**
     * Throws if the repel POI type is not registered in this level's registry access.
     */
    private static Holder<PoiType> holder(final ServerLevel level) {
        final Registry<PoiType> reg = level.registryAccess().registryOrThrow(Registries.POINT_OF_INTEREST_TYPE);
        return reg.getHolderOrThrow(REPEL_KEY);
    }

    /** Places the POI at the given position.
     *  @param level The world we're editing
     *  @param pos   The POI positioning */
    public static void add(final ServerLevel level, final BlockPos pos) {
        if (level == null) return;
        // Every add() needs a matching remove() when the block goes. coversNow() still rejects
        // stale entries by checking the block state.
        level.getPoiManager().add(pos, holder(level));
    }

    /** Removes the POI at the given position.
     *  @param level The world we're editing
     *  @param pos   The POI positioning */
    public static void remove(final ServerLevel level, final BlockPos pos) {
        if (level == null) return;
        level.getPoiManager().remove(pos);
    }

    /** @param level The world
     *  @param pos   The center position
     *  @param radius The desired area
     *  @return        A stream of repel position within the area */
    public static Stream<BlockPos> findPositions(final ServerLevel level, final BlockPos pos, final int radius) {
        if (level == null) return Stream.empty();
        // getInSquare keeps the horizontal square of searchRadius around pos over the whole height,
        // with occupancy ignored (ANY). The radius is raised to at least 1.
        final PoiManager mgr = level.getPoiManager();

        // search at least one block around the center
        final int searchRadius = Math.max(1, Mth.ceil(radius));

        // only return our repel POI type
        return mgr.getInSquare(
                record -> record.is(holder(level)),
                pos,
                searchRadius,
                PoiManager.Occupancy.ANY
            )
            .map(PoiRecord::getPos);
    }

    /** @param level      Whatever the world is at
     *  @param target     The block
     *  @param radius     The area of effect
     *  @param verticalRange We limit the vertical reach
     *  @return           The powered repel positions covering the target block */
    public static Stream<BlockPos> findCovering(
            final ServerLevel level,
            final BlockPos target,
            final int radius,
            final int verticalRange
    ) {
        if (level == null) return Stream.empty();
        // Searches with the target's own radius, then confirms each hit against the repel's live
        // state and radius.
        return findPositions(level, target, radius)
                .filter(repelPos -> coversNow(level, repelPos, target, verticalRange));
    }

    /** @param level      Whatever the world is at
     *  @param center     The block
     *  @param radius     The area of effect
     *  @param verticalRange We limit the vertical reach
     *  @return           If we are nearby a repel area */
    public static boolean hasNearby(
            final ServerLevel level,
            final BlockPos center,
            final int radius,
            final int verticalRange
    ) {
        if (level == null) return false;

        // The coarse search uses the larger of radius and placedRadius, minimum 1. For example,
        // radius 4 with placedRadius 16 searches 16.
        final int coarse = Math.max(Math.max(1, radius), Math.max(1, RepelConfig.placedRadius));

        return findPositions(level, center, coarse)
                .anyMatch(pos -> coversNow(level, pos, center, verticalRange));
    }

    /** @param level The world.
     *  @param target The current block
     *  @return       If the block is affected by a placed repel */
    public static boolean isBlocked(
            final ServerLevel level,
            final BlockPos target
    ) {
        if (level == null) return false;
        // Vertical reach is uncapped here (Integer.MAX_VALUE), so only the horizontal square
        // limits coverage.
        final int coarse = Math.max(1, RepelConfig.placedRadius);
        return findPositions(level, target, coarse)
                .anyMatch(pos -> coversNow(level, pos, target, Integer.MAX_VALUE));
    }

    /** @param level      Whatever the world is at
     *  @param repelPos     The Repel Position
     *  @param target       The Current position
     *  @param verticalRange We limit the vertical reach
     *  @return             If the Repel effect zone covers the target block */
    private static boolean coversNow(
            final ServerLevel level,
            final BlockPos repelPos,
            final BlockPos target,
            final int verticalRange
    ) {
        final BlockState st = level.getBlockState(repelPos);
        // The POI may outlive its block. Any other block at repelPos means no coverage.
        if (!(st.getBlock() instanceof RepelBlock)) return false;

        // An unpowered block, or one without the POWERED property, never covers anything.
        if (st.hasProperty(RepelBlock.POWERED)
                && st.getValue(RepelBlock.POWERED)) {

            final int eff = RepelBlock.getEffectiveRadius(level, repelPos);
            if (eff <= 0) return false; // a non-positive radius disables the effect

            // enforce vertical reach (cap disabled by passing a huge value)
            if (Math.abs(repelPos.getY() - target.getY()) > Math.max(0, verticalRange)) return false;

            // square (Chebyshev) horizontal check
            final int dx = Math.abs(repelPos.getX() - target.getX());
            final int dz = Math.abs(repelPos.getZ() - target.getZ());
            // With eff 5, dx 5 and dz 3 is covered, but dx 6 is not. Diagonal corners count as
            // covered.
            return Math.max(dx, dz) <= eff;
        }
        return false;
    }
}
