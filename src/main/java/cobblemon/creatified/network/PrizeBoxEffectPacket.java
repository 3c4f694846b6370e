/*
 * Plays a client-side celebration for a prize box opening: a particle emitter, the item-activation
 * overlay for the given stack, and a sound. The codec writes the stack with the registry-aware
 * item codec, followed by the entity id as a plain int. handle queues the work on the client main
 * thread. It does nothing when no world or player is loaded, the id is unknown, or the entity is
 * not the local player.
 */
package cobblemon.creatified.network;

import cobblemon.creatified.client.particle.ModParticles;
import cobblemon.creatified.sound.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PrizeBoxEffectPacket(ItemStack itemStack, int entityId) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("cobblemoncreatified", "prize_box_effect");
    public static final Type<PrizeBoxEffectPacket> TYPE = new Type<>(ID);

    public static final StreamCodec<RegistryFriendlyByteBuf, PrizeBoxEffectPacket> STREAM_CODEC = StreamCodec.composite(
            ItemStack.STREAM_CODEC, PrizeBoxEffectPacket::itemStack,
            ByteBufCodecs.INT, PrizeBoxEffectPacket::entityId,
            PrizeBoxEffectPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PrizeBoxEffectPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            // Packets that arrive before a world and player are loaded are dropped, not deferred.
            if (mc.level == null || mc.player == null) return;

            Entity entity = mc.level.getEntity(msg.entityId());
            if (entity == null) return;

            // Only the local player sees these effects; an id naming any other entity is ignored,
            // so nearby players see nothing.
            if (entity == mc.player) {
                // The emitter follows the entity for 30 ticks instead of spawning particles at one
                // fixed point.
                mc.particleEngine.createTrackingEmitter(entity, ModParticles.UNDYING_TOTEM.get(), 30);
                // The overlay shows whatever stack the packet carried, as the totem-style item
                // pop-up on screen.
                mc.gameRenderer.displayItemActivation(msg.itemStack());
                mc.level.playLocalSound(
                        entity.getX(),
                        entity.getY(),
                        entity.getZ(),
                        ModSounds.LOOT_TOTEM_OPEN.get(),
                        SoundSource.PLAYERS,
                        0.75F,
                        1.2F,
                        false
                );
            }
        });
    }
}
