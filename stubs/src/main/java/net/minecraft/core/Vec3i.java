// Stand-in of Minecraft's Vec3i for the host (see README); not the real code.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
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

    /**
     * This prints as [x, y, z]. Minecraft's Vec3i prints the class name with named fields, such as
     * BlockPos{x=1, y=2, z=3}.
     */
    @Override
    public String toString() { return "[" + getX() + ", " + getY() + ", " + getZ() + "]"; }
}
