// Stand-in of Minecraft's PacketListener for the host (see README); not the real code.
package net.minecraft.network;

public interface PacketListener {
}
