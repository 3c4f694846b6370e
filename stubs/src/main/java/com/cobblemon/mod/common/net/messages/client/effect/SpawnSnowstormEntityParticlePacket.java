// Stand-in of Cobblemon's SpawnSnowstormEntityParticlePacket for the host (see README); not the real code.
package com.cobblemon.mod.common.net.messages.client.effect;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Asks a client to play a particle effect on an entity; the host keeps each send in {@link #SENT}. */
public class SpawnSnowstormEntityParticlePacket {
    public record Sent(UUID playerId, SpawnSnowstormEntityParticlePacket packet) {}

    public static final List<Sent> SENT = new CopyOnWriteArrayList<>();

    private final ResourceLocation effectId;
    private final int sourceEntityId;

    public SpawnSnowstormEntityParticlePacket(ResourceLocation effectId, int sourceEntityId, List<String> locator,
                                              Integer targetedEntityId, List<String> targetLocator) {
        this.effectId = effectId;
        this.sourceEntityId = sourceEntityId;
    }

    public ResourceLocation getEffectId() { return effectId; }

    public int getSourceEntityId() { return sourceEntityId; }

    public void sendToPlayer(ServerPlayer player) { SENT.add(new Sent(player.getUUID(), this)); }
}
