/*
 * Tells the server whether the player's cursor is carrying a repel and whether that repel is
 * switched on, or that the cursor was cleared. sendCursorActive and sendCursorCleared build the
 * two kinds of message. On the server, handle runs on the main thread. It routes CARRYING_ACTIVE
 * to ActiveRepelTracker.onCursorUpdate with the flag, and CLEAR to onCursorCleared.
 */
package cobblemon.creatified.network;

import cobblemon.creatified.repel.ActiveRepelTracker;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public record RepelCursorSyncPacket(
        CursorState state,
        boolean active
) implements CustomPacketPayload {

    public enum CursorState {
        CARRYING_ACTIVE,
        CLEAR
    }

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("cobblemoncreatified", "repel_cursor_sync");
    public static final Type<RepelCursorSyncPacket> TYPE = new Type<>(ID);

    // The state is sent as its enum ordinal
    public static final StreamCodec<RegistryFriendlyByteBuf, RepelCursorSyncPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, packet -> packet.stateOrdinal(),
            ByteBufCodecs.BOOL, RepelCursorSyncPacket::active,
            (stateOrdinal, active) -> new RepelCursorSyncPacket(CursorState.values()[stateOrdinal], active)
    );

    /**
     * On the wire, CARRYING_ACTIVE is ordinal 0 and CLEAR is ordinal 1. The decoder indexes
     * values() directly, so reordering the constants changes their meaning, and an ordinal outside
     * 0..1 throws during decoding.
     */
    private int stateOrdinal() {
        return state.ordinal();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(TYPE, STREAM_CODEC, (payload, context) -> handle(payload, context));
    }

    private static void handle(RepelCursorSyncPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // The tracker methods take a ServerPlayer, so any other kind of player ends the
            // handler.
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return;
            }

            // The active flag is read only on this branch; for CLEAR it plays no part.
            if (msg.state == CursorState.CARRYING_ACTIVE) {
                ActiveRepelTracker.onCursorUpdate(serverPlayer, msg.active);
            } else {
                ActiveRepelTracker.onCursorCleared(serverPlayer);
            }
        });
    }

    public static void sendCursorActive(boolean active) {
        PacketDistributor.sendToServer(new RepelCursorSyncPacket(CursorState.CARRYING_ACTIVE, active));
    }

    public static void sendCursorCleared() {
        // The false flag only fills the record, since CLEAR messages never use it.
        PacketDistributor.sendToServer(new RepelCursorSyncPacket(CursorState.CLEAR, false));
    }
}
