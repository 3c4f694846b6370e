// Stand-in of Minecraft's Vec3i for the host (see README); not the real code.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public double distSqr(Vec3i o) {
        double dx = getX() - o.getX(), dy = getY() - o.getY(), dz = getZ() - o.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    public double distToCenterSqr(double px, double py, double pz) {
        double dx = getX() + 0.5 - px, dy = getY() + 0.5 - py, dz = getZ() + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean closerThan(Vec3i o, double distance) { return distSqr(o) < distance * distance; }

    public int distManhattan(Vec3i o) {
        return Math.abs(getX() - o.getX()) + Math.abs(getY() - o.getY()) + Math.abs(getZ() - o.getZ());
    }

    public int get(Direction.Axis axis) { return axis.choose(getX(), getY(), getZ()); }

    public String toShortString() { return getX() + ", " + getY() + ", " + getZ(); }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Vec3i v && getX() == v.getX() && getY() == v.getY() && getZ() == v.getZ());
    }

    @Override
    public int hashCode() { return (getY() + getZ() * 31) * 31 + getX(); }

    @Override
    public int compareTo(Vec3i o) {
        if (getY() != o.getY()) return Integer.compare(getY(), o.getY());
        if (getZ() != o.getZ()) return Integer.compare(getZ(), o.getZ());
        return Integer.compare(getX(), o.getX());
    }

    @Override
    public String toString() { return "[" + getX() + ", " + getY() + ", " + getZ() + "]"; }
}
