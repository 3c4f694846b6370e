// Stand-in of Minecraft's ClientGamePacketListener for the host (see README); not the real code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
