// Stand-in of Cobblemon's ErroredBattleStart for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class ErroredBattleStart extends BattleStartResult {
    private final Set<BattleStartError> errors;

    public ErroredBattleStart(Set<BattleStartError> errors) {
        this.errors = errors;
    }

    public Set<BattleStartError> getErrors() {
        return errors;
    }

    @Override
    public BattleStartResult ifErrored(Function1<ErroredBattleStart, Unit> action) {
        action.invoke(this);
        return this;
    }

    /** Sends each error's message, passed through the transformer, to the entity when it is a player. */
    public void sendTo(Entity entity, Function1<MutableComponent, MutableComponent> transformer) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        for (BattleStartError error : errors) {
            player.sendSystemMessage(transformer.invoke(error.getMessageFor(entity)));
        }
    }
}
