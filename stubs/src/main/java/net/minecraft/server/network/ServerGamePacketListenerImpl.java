// Stand-in of Minecraft's ServerGamePacketListenerImpl for the host (see README); not the real code.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: packets sent to the client are kept in {@link #sent}. */
public class ServerGamePacketListenerImpl {
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }
}
