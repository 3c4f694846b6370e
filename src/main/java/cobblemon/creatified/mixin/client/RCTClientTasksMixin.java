/*
 * Intercepts the start of runIf in an outside client tasks class, marked pseudo so the target need
 * not exist at build time. If the tower flag is clear it returns and runIf runs normally. If the
 * flag is set, cancelling skips the original predicate and timeout handling.
 */
package cobblemon.creatified.mixin.client;

import cobblemon.creatified.client.tower.TowerClientState;

import java.util.function.Supplier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.gitlab.srcmc.rctapi.client.ClientTasks", remap = false)
public abstract class RCTClientTasksMixin {

    // While a tower battle is active, run the task right away instead of waiting for the predicate.
    @Inject(
            method = "runIf(Ljava/lang/Runnable;Ljava/util/function/Supplier;J)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void creatified$runWithoutWaitForTower(Runnable task, Supplier<Boolean> predicate, long maxTimeout, CallbackInfo ci) {
        if (!TowerClientState.isTowerBattleActive()) {
            return;
        }

        // A null task is skipped, but the call is still cancelled.
        if (task != null) {
            // Errors from the task are swallowed so cancel always runs.
            try {
                task.run();
            } catch (Throwable ignored) {
            }
        }

        ci.cancel();
    }
}
