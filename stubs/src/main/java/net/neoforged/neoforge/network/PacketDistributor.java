// Stand-in of NeoForge's PacketDistributor for the host (see README); not the real code.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandinLauncher;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Sends payloads inside the one JVM: each goes through its registered StreamCodec into bytes and back, is
 * recorded in {@link #log}, then its handler runs (clientbound: on the integrated client when that client
 * plays the target player; serverbound: with the sending ServerPlayer).
 */
public final class PacketDistributor {
    /** One sent payload: direction, the player it went to (clientbound) or came from (serverbound), the decoded copy, its size. */
    public record Sent(boolean toClient, UUID player, String playerName, CustomPacketPayload payload, int bytes, boolean handled) {
    }

    /**
     * Stub-only log of every sent payload, handled or not; NeoForge's class has no such list.
     */
    public static final List<Sent> log = Collections.synchronizedList(new ArrayList<>());

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (StandinLauncher.getDist() == Dist.DEDICATED_SERVER) throw new IllegalStateException("A dedicated server has no client to send from");
        Player client = Minecraft.getInstance().player;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (client == null || server == null) throw new IllegalStateException("No integrated client connected to a server");
        ServerPlayer sender = server.getPlayerList().getPlayer(client.getUUID());
        if (sender == null) throw new IllegalStateException("Client player " + client.getUUID() + " is not on the server");
        deliver(payload, false, sender);
        for (CustomPacketPayload p : payloads) deliver(p, false, sender);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload, true, player);
        for (CustomPacketPayload p : payloads) deliver(p, true, player);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, boolean toClient, ServerPlayer serverPlayer) {
        PayloadRegistrar.Registration<?> reg = PayloadRegistrar.lookup(payload.type().id());
        if (reg == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        if (toClient ? !reg.toClient() : !reg.toServer()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + (toClient ? "to the client" : "to the server"));
        }
        // NeoForge writes to the connection and the receiver handles the payload later; this stub
        // decodes it here and runs the handler before the send call returns.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        StreamCodec codec = reg.codec();
        codec.encode(buf, payload);
        int size = buf.readableBytes();
        CustomPacketPayload copy = (CustomPacketPayload) codec.decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " unread bytes");
        }
        Player receiver;
        if (toClient) {
            Player client = StandinLauncher.getDist() == Dist.DEDICATED_SERVER ? null : Minecraft.getInstance().player;
            // A clientbound payload for a player the integrated client does not play is logged but
            // never handled, whereas NeoForge would send it to that player's connection.
            receiver = client != null && client.getUUID().equals(serverPlayer.getUUID()) ? client : null;
        } else {
            receiver = serverPlayer;
        }
        log.add(new Sent(toClient, serverPlayer.getUUID(), serverPlayer.getName().getString(), copy, size, receiver != null));
        if (receiver == null) return;
        Player contextPlayer = receiver;
        IPayloadContext context = new IPayloadContext() {
            @Override
            public Player player() { return contextPlayer; }

            @Override
            public boolean isClientbound() { return toClient; }
        };
        ((IPayloadHandler) reg.handler()).handle(copy, context);
    }
}
