// Stand-in of Minecraft's MappedRegistry for the host (see README); not the real code.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private final HolderLookup.RegistryLookup<T> lookup = new HolderLookup.RegistryLookup<>() {
        @Override
        public ResourceKey<? extends Registry<? extends T>> key() { return key; }

        @Override
        public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return getHolder(k); }

        @Override
        public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return getTag(tag); }

        @Override
        public Stream<Holder.Reference<T>> listElements() { return holders(); }

        @Override
        public Stream<HolderSet.Named<T>> listTags() { return List.copyOf(tags.values()).stream(); }
    };

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    /**
     * This stub has no freeze step, so registration is never refused because of one. Minecraft's
     * registry throws once it is frozen.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (byLocation.containsKey(entryKey.location())) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.location());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value);
        byId.add(holder);
        byLocation.put(entryKey.location(), holder);
        byValue.put(value, holder);
        return holder;
    }

    private T defaultValue() {
        if (defaultKey == null) return null;
        Holder.Reference<T> h = byLocation.get(defaultKey);
        return h == null ? null : h.value();
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> h = id == null ? null : byLocation.get(id);
        // Falling back to the default value matches Minecraft's defaulted registry. Minecraft's
        // plain MappedRegistry returns null instead, which this stub does only when it was given
        // no default key.
        return h != null ? h.value() : defaultValue();
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> h = value == null ? null : byValue.get(value);
        return h != null ? h.key().location() : defaultKey;
    }

    @Override
    public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return entryKey == null ? Optional.empty() : getHolder(entryKey.location());
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byLocation.get(id)); }

    @Override
    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet())); }

    @Override
    public Stream<Holder.Reference<T>> holders() { return List.copyOf(byId).stream(); }

    @Override
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() { return lookup; }

    @Override
    public synchronized void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<Holder.Reference<T>, List<TagKey<T>>> perHolder = new IdentityHashMap<>();
        tags.clear();
        newTags.forEach((tag, holders) -> {
            tags.put(tag, new HolderSet.Named<>(tag, holders));
            for (Holder<T> h : holders) {
                Holder.Reference<T> ref = byValue.get(h.value());
                // A holder whose value is not registered here is skipped without error. Minecraft
                // throws when a tag names a value from outside the registry.
                if (ref != null) perHolder.computeIfAbsent(ref, r -> new ArrayList<>()).add(tag);
            }
        });
        for (Holder.Reference<T> ref : byId) ref.bindTags(perHolder.getOrDefault(ref, List.of()));
    }

    @Override
    public Iterator<T> iterator() { return stream().iterator(); }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
