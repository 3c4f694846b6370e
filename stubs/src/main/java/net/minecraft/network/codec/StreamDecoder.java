// Stand-in of Minecraft's StreamDecoder for the host (see README); not the real code.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buf);
}
