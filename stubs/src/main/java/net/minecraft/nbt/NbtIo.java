// Stand-in of Minecraft's NbtIo for the host (see README); not the real code.
package net.minecraft.nbt;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public final class NbtIo {
    private NbtIo() {
    }

    /** Writes a compound (or an end marker for null) to a byte buffer. */
    public static void write(CompoundTag tag, ByteBuf buf) {
        try (DataOutputStream out = new DataOutputStream(new ByteBufOutputStream(buf))) {
            if (tag == null) {
                out.writeByte(Tag.TAG_END);
            } else {
                out.writeByte(Tag.TAG_COMPOUND);
                tag.write(out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static CompoundTag read(ByteBuf buf) {
        try (DataInputStream in = new DataInputStream(new ByteBufInputStream(buf))) {
            byte type = in.readByte();
            if (type == Tag.TAG_END) return null;
            return (CompoundTag) readPayload(in, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void write(CompoundTag tag, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
        out.flush();
    }

    public static CompoundTag read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound");
        in.readUTF();
        return (CompoundTag) readPayload(in, Tag.TAG_COMPOUND);
    }

    /**
     * No size quota or nesting-depth limit applies while reading here; Minecraft's reader counts
     * bytes and depth through an NbtAccounter and throws once a limit is passed.
     */
    static Tag readPayload(DataInput in, byte type) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE: return NumericTag.ofByte(in.readByte());
            case Tag.TAG_SHORT: return NumericTag.ofShort(in.readShort());
            case Tag.TAG_INT: return NumericTag.ofInt(in.readInt());
            case Tag.TAG_LONG: return NumericTag.ofLong(in.readLong());
            case Tag.TAG_FLOAT: return NumericTag.ofFloat(in.readFloat());
            case Tag.TAG_DOUBLE: return NumericTag.ofDouble(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(in, elementType));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    tag.put(key, readPayload(in, t));
                }
                return tag;
            }
            // Byte, int and long array tags are not supported by this stub and end here with an
            // IOException; Minecraft reads them.
            default: throw new IOException("Unsupported tag type " + type);
        }
    }
}
