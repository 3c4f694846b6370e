// Stand-in of Minecraft's ClientboundSetSubtitleTextPacket for the host (see README); not the real code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<ClientGamePacketListener> {
    public Component getText() { return text; }
}
