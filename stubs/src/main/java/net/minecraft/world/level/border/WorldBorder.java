// Stand-in of Minecraft's WorldBorder for the host (see README); not the real code.
package net.minecraft.world.level.border;

public class WorldBorder {
    public static final double MAX_SIZE = 5.999997E7F;
    private double centerX;
    private double centerZ;
    private double size = MAX_SIZE;

    public double getMinX() { return Math.max(centerX - size / 2.0, -2.9999984E7); }
    public double getMaxX() { return Math.min(centerX + size / 2.0, 2.9999984E7); }
    public double getMinZ() { return Math.max(centerZ - size / 2.0, -2.9999984E7); }
    public double getMaxZ() { return Math.min(centerZ + size / 2.0, 2.9999984E7); }
}
