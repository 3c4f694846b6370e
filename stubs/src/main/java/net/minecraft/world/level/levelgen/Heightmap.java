// Stand-in of Minecraft's Heightmap for the host (see README); not the real code.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /** The stand-in level is flat, so every type reads the same column height. */
    public enum Types { WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES }
}
