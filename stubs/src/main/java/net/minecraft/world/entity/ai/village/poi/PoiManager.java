// Stand-in of Minecraft's PoiManager for the host (see README); not the real code.
package net.minecraft.world.entity.ai.village.poi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

/** Points of interest of one level, kept by position. */
public class PoiManager {
    private final Map<BlockPos, PoiRecord> records = new LinkedHashMap<>();

    public void add(BlockPos pos, Holder<PoiType> type) {
        records.put(pos.immutable(), new PoiRecord(pos, type));
    }

    public void remove(BlockPos pos) {
        records.remove(pos);
    }

    public Optional<Holder<PoiType>> getType(BlockPos pos) {
        PoiRecord record = records.get(pos);
        return record == null ? Optional.empty() : Optional.of(record.getPoiType());
    }

    /** Records of a matching type whose position is within distance (euclidean) of pos. */
    public Stream<PoiRecord> getInRange(Predicate<Holder<PoiType>> typePredicate, BlockPos pos, int distance, Occupancy occupancy) {
        long maxSq = (long) distance * distance;
        return new ArrayList<>(records.values()).stream()
                .filter(r -> typePredicate.test(r.getPoiType()))
                .filter(r -> occupancy.test.test(r))
                .filter(r -> {
                    long dx = r.getPos().getX() - pos.getX();
                    long dy = r.getPos().getY() - pos.getY();
                    long dz = r.getPos().getZ() - pos.getZ();
                    return dx * dx + dy * dy + dz * dz <= maxSq;
                });
    }

    public enum Occupancy {
        HAS_SPACE(PoiRecord::hasSpace),
        IS_OCCUPIED(PoiRecord::isOccupied),
        ANY(r -> true);

        private final Predicate<? super PoiRecord> test;

        Occupancy(Predicate<? super PoiRecord> test) {
            this.test = test;
        }
    }
}
