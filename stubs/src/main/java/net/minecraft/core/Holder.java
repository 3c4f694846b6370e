// Stand-in of Minecraft's Holder for the host (see README); not the real code.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    /**
     * This stub always reports a holder as bound, including a Reference. Minecraft's Reference
     * reports false until both its key and its value are set.
     */
    default boolean isBound() { return true; }

    default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

    default boolean is(TagKey<T> tag) { return false; }

    default boolean is(Holder<T> other) { return other != null && (other == this || value() == other.value()); }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private Set<TagKey<T>> tags = Set.of();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override
        public T value() { return value; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

        @Override
        public boolean is(TagKey<T> tag) { return tags.contains(tag); }

        public void bindTags(java.util.Collection<TagKey<T>> newTags) { this.tags = Set.copyOf(newTags); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
