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

    /** Records of a matching type within the horizontal square max(|dx|, |dz|) <= radius around pos, at any height. */
    public Stream<PoiRecord> getInSquare(Predicate<Holder<PoiType>> typePredicate, BlockPos pos, int radius, Occupancy occupancy) {
        return new ArrayList<>(records.values()).stream()
                .filter(r -> typePredicate.test(r.getPoiType()))
                .filter(r -> occupancy.test.test(r))
                .filter(r -> Math.max(Math.abs(r.getPos().getX() - pos.getX()), Math.abs(r.getPos().getZ() - pos.getZ())) <= radius);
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
