// Stand-in of Minecraft's TooltipFlag for the host (see README); not the real code.
package net.minecraft.world.item;

public interface TooltipFlag {
}
