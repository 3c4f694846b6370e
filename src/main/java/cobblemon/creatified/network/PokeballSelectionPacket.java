/*
 * Carries a client's request to change which Poké Ball a Pokémon is recorded as caught in, using a
 * ball item from a chosen inventory slot. The client calls sendToServer with the entity id and
 * slot, and the codec writes both as varints. On the server, handle moves to the server thread and
 * checks the target entity, ownership, slot range and item type. It then sets the ball, consumes
 * one item, plays a chime and closes the player's open container.
 */
package cobblemon.creatified.network;

import cobblemon.creatified.CobblemonCreatified;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.item.PokeBallItem;
import com.cobblemon.mod.common.pokeball.PokeBall;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Both fields come from the client, so the handler checks each against server state before acting
 * on it.
 */
public record PokeballSelectionPacket(int targetEntityId, int playerInvSlot) implements CustomPacketPayload {
    public static final Type<PokeballSelectionPacket> TYPE =
            new Type<>(CobblemonCreatified.resource("pokeball_selection"));

    /**
     * Decoding reads the two varints in the order write emits them: entity id first, then slot.
     */
    public static final StreamCodec<FriendlyByteBuf, PokeballSelectionPacket> STREAM_CODEC =
            StreamCodec.ofMember(
                    (msg, buf) -> msg.write(buf),
                    PokeballSelectionPacket::read
            );

    public static PokeballSelectionPacket read(FriendlyByteBuf buf) {
        return new PokeballSelectionPacket(buf.readVarInt(), buf.readVarInt());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeVarInt(targetEntityId);
        buf.writeVarInt(playerInvSlot);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void sendToServer(int targetEntityId, int playerInvSlot) {
        PacketDistributor.sendToServer(new PokeballSelectionPacket(targetEntityId, playerInvSlot));
    }

    public static void handle(PokeballSelectionPacket msg, IPayloadContext ctx) {
        ServerPlayer sp = (ServerPlayer) ctx.player();
        if (sp == null) return;

        // The entity lookup and the inventory changes happen inside this task on the server
        // thread, not directly in the packet callback.
        sp.server.execute(() -> {
            Entity entity = sp.level().getEntity(msg.targetEntityId());
            if (!(entity instanceof PokemonEntity pokemonEntity)) return;

            // Only the owner may change the ball of a Pokemon
            if (pokemonEntity.getOwnerUUID() == null || !pokemonEntity.getOwnerUUID().equals(sp.getUUID())) return;

            // The slot index comes from the client, so it is bounded by the inventory's full
            // container size before any lookup. A negative or too-large index drops the request
            // silently.
            if (msg.playerInvSlot() < 0 || msg.playerInvSlot() >= sp.getInventory().getContainerSize()) return;

            ItemStack used = sp.getInventory().getItem(msg.playerInvSlot());
            if (used.isEmpty()) return;

            Item item = used.getItem();
            if (!(item instanceof PokeBallItem pokeBallItem)) return;

            PokeBall ball = pokeBallItem.getPokeBall();

            // If setting the ball throws, the handler returns before shrink, so an item is
            // consumed only when the change succeeds.
            try {
                pokemonEntity.getPokemon().setCaughtBall(ball);
            } catch (Throwable ignored) {
                return;
            }

            // Exactly one ball is taken from the stack, however many it holds.
            used.shrink(1);

            sp.level().playSound(null, pokemonEntity.blockPosition(),
                    SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 0.9F, 1.25F);

            // The container is closed only after a successful change; every early return leaves it
            // open.
            sp.closeContainer();
        });
    }
}
