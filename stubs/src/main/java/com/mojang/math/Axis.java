// Stand-in of Minecraft's Axis for the host (see README); not the real code.
package com.mojang.math;

@FunctionalInterface
public interface Axis {
    Axis XN = r -> Quaternion.ofAxisAngle(-1, 0, 0, r);
    Axis XP = r -> Quaternion.ofAxisAngle(1, 0, 0, r);
    Axis YN = r -> Quaternion.ofAxisAngle(0, -1, 0, r);
    Axis YP = r -> Quaternion.ofAxisAngle(0, 1, 0, r);
    Axis ZN = r -> Quaternion.ofAxisAngle(0, 0, -1, r);
    Axis ZP = r -> Quaternion.ofAxisAngle(0, 0, 1, r);

    Quaternion rotation(float radians);

    default Quaternion rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
