// Stand-in of Cobblemon's BattleStartError for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;

/** Why a battle could not start, with the participant it concerns. */
public record BattleStartError(String reason, String subject) {
    public MutableComponent getMessageFor(Entity entity) {
        return Component.literal(subject + ": " + reason);
    }

    @Override
    public String toString() {
        return subject + ": " + reason;
    }
}
