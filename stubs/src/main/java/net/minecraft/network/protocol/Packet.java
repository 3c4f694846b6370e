// Stand-in of Minecraft's Packet for the host (see README); not the real code.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A packet the host records instead of sending over a wire. */
public interface Packet<T extends PacketListener> {
}
