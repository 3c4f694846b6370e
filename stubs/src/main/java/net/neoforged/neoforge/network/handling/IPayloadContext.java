// Stand-in of NeoForge's IPayloadContext for the host (see README); not the real code.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the sender (ServerPlayer) for serverbound, the client's player for clientbound. */
    Player player();

    /** True when the payload travels to the client. */
    boolean isClientbound();

    /** The host runs handlers on the game thread already, so queued work runs at once. */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
