// Stand-in of Minecraft's StreamEncoder for the host (see README); not the real code.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buf, T value);
}
