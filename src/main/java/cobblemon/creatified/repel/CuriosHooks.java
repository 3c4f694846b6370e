package cobblemon.creatified.repel;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

import top.theillusivec4.curios.api.event.CurioChangeEvent;

/** Curios changes recalc quickly for the moved charm. */
@EventBusSubscriber(modid = "cobblemoncreatified", value = Dist.DEDICATED_SERVER, bus = EventBusSubscriber.Bus.GAME)
public final class CuriosHooks {

    private CuriosHooks() {}

    /** @param event Whenever a Curio changes, we check if a repel item is on the player */
    @SubscribeEvent
    public static void onCurioChanged(final CurioChangeEvent event) {
        // Recalculates on every curio change, charm or not. Dist.DEDICATED_SERVER limits this
        // handler to dedicated servers.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide()) return;
        ActiveRepelTracker.recalculateNow(player);
    }
}
