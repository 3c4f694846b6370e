// Stand-in of NeoForge's DeferredHolder for the host (see README); not the real code.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** A registry entry looked up by key once RegisterEvent has bound it. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) { return new DeferredHolder<>(key); }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return create(ResourceKey.create(registryKey, id));
    }

    @SuppressWarnings("unchecked")
    private Holder<R> bind(boolean throwOnMissing) {
        if (holder == null) {
            Registry<Registry<?>> root = BuiltInRegistries.REGISTRY;
            Registry<R> registry = (Registry<R>) root.get(key.registry());
            Optional<? extends Holder<R>> found = registry == null ? Optional.empty() : registry.getHolder(key);
            holder = found.orElse(null);
            if (holder == null && throwOnMissing) throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return holder;
    }

    @Override
    public R value() { return bind(true).value(); }

    @SuppressWarnings("unchecked")
    @Override
    public T get() { return (T) value(); }

    @Override
    public boolean isBound() { return bind(false) != null; }

    public ResourceLocation getId() { return key.location(); }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    @Override
    public boolean is(TagKey<R> tag) { return isBound() && holder.is(tag); }

    @Override
    public String getRegisteredName() { return key.location().toString(); }

    /**
     * Only another DeferredHolder with an equal key counts as equal here, while NeoForge's class
     * also equals any reference Holder with the same key.
     */
    @Override
    public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> other && other.key.equals(key); }

    @Override
    public int hashCode() { return key.hashCode(); }

    @Override
    public String toString() { return "DeferredHolder{" + key + "}"; }
}
