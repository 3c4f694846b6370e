// Stand-in of Minecraft's ClientboundStopSoundPacket for the host (see README); not the real code.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public record ClientboundStopSoundPacket(@Nullable ResourceLocation name, @Nullable SoundSource source) implements Packet<ClientGamePacketListener> {
}
