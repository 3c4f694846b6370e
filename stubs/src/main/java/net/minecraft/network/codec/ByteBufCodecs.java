// Stand-in of Minecraft's ByteBufCodecs for the host (see README); not the real code.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);
    /**
     * Decoding applies no size quota here; Minecraft's COMPOUND_TAG codec reads through a
     * size-limited NbtAccounter.
     */
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(
            (b, v) -> NbtIo.write(v, b),
            b -> {
                CompoundTag tag = NbtIo.read(b);
                if (tag == null) throw new IllegalStateException("Expected non-null compound tag");
                return tag;
            });

    private ByteBufCodecs() {
    }

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((b, v) -> FriendlyByteBuf.writeUtf(b, v, maxLength), b -> FriendlyByteBuf.readUtf(b, maxLength));
    }
}
