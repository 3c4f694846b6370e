// Stand-in of Minecraft's HolderSet for the host (see README); not the real code.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    default Stream<Holder<T>> stream() { return contents().stream(); }

    @Override
    default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;

        public Named(TagKey<T> key, List<Holder<T>> contents) {
            this.key = key;
            // The contents are fixed when the set is built. Minecraft's Named set has its contents
            // bound after creation, and they can be replaced later.
            this.contents = List.copyOf(contents);
        }

        @Override
        public List<Holder<T>> contents() { return contents; }

        @Override
        public String toString() { return "NamedSet(" + key + ")" + contents; }
    }
}
