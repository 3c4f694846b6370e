// Stand-in of Minecraft's NumericTag for the host (see README); not the real code.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    private NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public static NumericTag ofByte(byte v) { return new NumericTag(TAG_BYTE, v); }

    public static NumericTag ofShort(short v) { return new NumericTag(TAG_SHORT, v); }

    public static NumericTag ofInt(int v) { return new NumericTag(TAG_INT, v); }

    public static NumericTag ofLong(long v) { return new NumericTag(TAG_LONG, v); }

    public static NumericTag ofFloat(float v) { return new NumericTag(TAG_FLOAT, v); }

    public static NumericTag ofDouble(double v) { return new NumericTag(TAG_DOUBLE, v); }

    public byte getAsByte() { return value.byteValue(); }

    /**
     * For float and double values intValue() truncates toward zero, so -1.5 gives -1 here;
     * Minecraft's FloatTag and DoubleTag floor it and give -2.
     */
    public int getAsInt() { return value.intValue(); }

    public long getAsLong() { return value.longValue(); }

    public double getAsDouble() { return value.doubleValue(); }

    @Override
    public byte getId() { return id; }

    @Override
    public Tag copy() { return this; }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode() * 31 + id; }

    @Override
    public String toString() {
        return switch (id) {
            case TAG_BYTE -> value + "b";
            case TAG_SHORT -> value + "s";
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            default -> value.toString();
        };
    }
}
