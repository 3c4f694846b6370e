// Stand-in helper of the host (see README): writes an ItemStack's component values by their Java type; not the real code.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;

/** Encodes the component values the host knows (booleans, numbers, strings, ids, custom data); others stay behind. */
final class ItemStackComponentCodec {
    private ItemStackComponentCodec() {
    }

    static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        List<Map.Entry<DataComponentType<?>, Object>> entries = new ArrayList<>();
        for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) {
            // Values of any other Java type, and components whose type has no registry key, are
            // not written, so they are lost after a write and read; vanilla Minecraft sends each
            // synchronized component through its type's own stream codec.
            if (tagOf(e.getValue()) != 0 && BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()) != null) entries.add(e);
        }
        buf.writeVarInt(entries.size());
        for (Map.Entry<DataComponentType<?>, Object> e : entries) {
            buf.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString());
            Object v = e.getValue();
            char tag = tagOf(v);
            buf.writeByte(tag);
            switch (tag) {
                case 'b' -> buf.writeBoolean((Boolean) v);
                case 'i' -> buf.writeInt((Integer) v);
                case 'l' -> buf.writeLong((Long) v);
                case 'f' -> buf.writeFloat((Float) v);
                case 'd' -> buf.writeDouble((Double) v);
                case 's' -> buf.writeUtf((String) v);
                case 'r' -> buf.writeUtf(v.toString());
                case 'c' -> buf.writeNbt(((CustomData) v).copyTag());
                case 'm' -> buf.writeInt(((CustomModelData) v).value());
                default -> throw new IllegalStateException();
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void read(RegistryFriendlyByteBuf buf, ItemStack stack) {
        int n = buf.readVarInt();
        for (int i = 0; i < n; i++) {
            DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buf.readUtf()));
            char tag = (char) buf.readByte();
            Object v = switch (tag) {
                case 'b' -> buf.readBoolean();
                case 'i' -> buf.readInt();
                case 'l' -> buf.readLong();
                case 'f' -> buf.readFloat();
                case 'd' -> buf.readDouble();
                case 's' -> buf.readUtf();
                case 'r' -> ResourceLocation.parse(buf.readUtf());
                case 'c' -> CustomData.of((CompoundTag) buf.readNbt());
                case 'm' -> new CustomModelData(buf.readInt());
                default -> throw new IllegalStateException("Bad component tag " + tag);
            };
            if (type != null) stack.components.put(type, v);
        }
    }

    private static char tagOf(Object v) {
        if (v instanceof Boolean) return 'b';
        if (v instanceof Integer) return 'i';
        if (v instanceof Long) return 'l';
        if (v instanceof Float) return 'f';
        if (v instanceof Double) return 'd';
        if (v instanceof String) return 's';
        if (v instanceof ResourceLocation) return 'r';
        if (v instanceof CustomData) return 'c';
        if (v instanceof CustomModelData) return 'm';
        return 0;
    }
}
