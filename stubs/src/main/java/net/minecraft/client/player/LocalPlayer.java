// Stand-in of Minecraft's LocalPlayer for the host (see README); not the real code.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

/** The integrated client's player: same profile, UUID, id and position as the server player it was made for. */
public class LocalPlayer extends AbstractClientPlayer {

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        setId(serverPlayer.getId());
        setUUID(serverPlayer.getUUID());
        moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
    }
}
