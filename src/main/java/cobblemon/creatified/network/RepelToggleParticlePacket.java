/*
 * Draws a ring of particles on the client around a point sent with the packet, at a given radius.
 * The codec writes the four doubles in record order: x, y, z, then radius. handle queues the
 * drawing on the client thread and skips it when no level is loaded.
 */
package cobblemon.creatified.network;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RepelToggleParticlePacket(double centerX, double centerY, double centerZ, double radius) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("cobblemoncreatified", "repel_toggle_particle");
    public static final Type<RepelToggleParticlePacket> TYPE = new Type<>(ID);
    public static final StreamCodec<RegistryFriendlyByteBuf, RepelToggleParticlePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, RepelToggleParticlePacket::centerX,
            ByteBufCodecs.DOUBLE, RepelToggleParticlePacket::centerY,
            ByteBufCodecs.DOUBLE, RepelToggleParticlePacket::centerZ,
            ByteBufCodecs.DOUBLE, RepelToggleParticlePacket::radius,
            RepelToggleParticlePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RepelToggleParticlePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null) {
                return;
            }

            // Draws a horizontal ring of particles around the center
            int segments = 36;
            // 36 segments place one particle every 10 degrees (2π/36 radians), all at the center's
            // height, so the ring lies flat.
            for (int i = 0; i < segments; i++) {
                // For example, i = 9 gives an angle of π/2, so that particle sits at centerX,
                // centerZ + radius.
                double angle = (Math.PI * 2D * i) / segments;
                double x = msg.centerX() + msg.radius() * Math.cos(angle);
                double z = msg.centerZ() + msg.radius() * Math.sin(angle);
                // The particles get zero velocity, so each stays where it spawns.
                mc.level.addParticle(ParticleTypes.END_ROD, true, x, msg.centerY(), z, 0.0D, 0.0D, 0.0D);
            }
        });
    }
}
