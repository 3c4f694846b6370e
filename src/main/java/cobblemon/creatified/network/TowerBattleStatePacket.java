/*
 * Defines a payload holding one boolean that tells a client whether a tower battle is active. The
 * server calls send for a player. On receipt, handle stores the value in TowerClientState, where
 * the client tasks mixin reads it.
 */
package cobblemon.creatified.network;

import cobblemon.creatified.client.tower.TowerClientState;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TowerBattleStatePacket(boolean active) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("cobblemoncreatified", "tower_battle_state");
    public static final Type<TowerBattleStatePacket> TYPE = new Type<>(ID);

    /**
     * Encodes only the active flag as a single boolean and rebuilds the record from it through the
     * constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TowerBattleStatePacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, TowerBattleStatePacket::active,
                    TowerBattleStatePacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TowerBattleStatePacket msg, IPayloadContext ctx) {
        // enqueueWork defers the write to the game's main thread rather than setting the flag on
        // the network thread.
        ctx.enqueueWork(() -> TowerClientState.setTowerBattleActive(msg.active()));
    }

    public static void send(ServerPlayer player, boolean active) {
        // A null player sends nothing.
        if (player == null) return;
        PacketDistributor.sendToPlayer(player, new TowerBattleStatePacket(active));
    }
}
