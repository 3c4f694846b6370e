// Stand-in of Minecraft's InteractionHand for the host (see README); not the real code.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
