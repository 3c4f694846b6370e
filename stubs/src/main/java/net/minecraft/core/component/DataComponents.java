// Stand-in of Minecraft's DataComponents for the host (see README); not the real code.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.google.gson.JsonPrimitive;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;

/** The vanilla components the mod and host use; each registers itself at class init. */
public final class DataComponents {
    /**
     * Custom data is persisted as Base64 text of binary NBT. Minecraft's codec writes the compound
     * as structured data instead.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", b -> b
            .persistent(Codec.STRING.xmap(s -> CustomData.of(fromBase64(s)), d -> toBase64(d.copyTag())))
            .networkSynchronized(ByteBufCodecs.COMPOUND_TAG.map(CustomData::of, CustomData::copyTag)));
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = register("custom_model_data", b -> b
            .persistent(Codec.INT.xmap(CustomModelData::new, CustomModelData::value))
            .networkSynchronized(ByteBufCodecs.VAR_INT.map(CustomModelData::new, CustomModelData::value)));
    /**
     * Names are persisted and synced as plain text taken from getString, so any styling is lost.
     * Minecraft stores text components together with their formatting.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", b -> b
            .persistent(Codec.of(c -> new JsonPrimitive(c.getString()), j -> Component.literal(j.getAsString())))
            .networkSynchronized(ByteBufCodecs.STRING_UTF8.map(Component::literal, Component::getString)));

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                builder.apply(DataComponentType.builder()).build());
    }

    private static String toBase64(CompoundTag tag) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            NbtIo.write(tag, out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static CompoundTag fromBase64(String text) {
        try {
            return NbtIo.read(new ByteArrayInputStream(Base64.getDecoder().decode(text)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
