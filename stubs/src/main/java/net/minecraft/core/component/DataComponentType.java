// Stand-in of Minecraft's DataComponentType for the host (see README); not the real code.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    @Nullable
    Codec<T> codec();

    @Nullable
    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    static <T> Builder<T> builder() { return new Builder<>(); }

    final class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        /**
         * A stream codec that was never set stays null here. Minecraft's builder derives one from
         * the persistent codec instead.
         */
        public DataComponentType<T> build() { return new Simple<>(codec, streamCodec); }
    }

    record Simple<T>(Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) implements DataComponentType<T> {
        @Override
        public String toString() {
            Object id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
            return id != null ? id.toString() : "DataComponentType[unregistered]";
        }

        @Override
        public boolean equals(Object o) { return this == o; }

        @Override
        public int hashCode() { return System.identityHashCode(this); }
    }
}
