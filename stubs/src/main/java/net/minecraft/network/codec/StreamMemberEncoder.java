// Stand-in of Minecraft's StreamMemberEncoder for the host (see README); not the real code.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buf);
}
