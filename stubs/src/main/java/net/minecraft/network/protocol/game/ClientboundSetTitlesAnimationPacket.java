// Stand-in of Minecraft's ClientboundSetTitlesAnimationPacket for the host (see README); not the real code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<ClientGamePacketListener> {
}
