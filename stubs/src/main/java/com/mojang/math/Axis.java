// Stand-in of Minecraft's Axis for the host (see README); not the real code.
package com.mojang.math;

@FunctionalInterface
public interface Axis {
    Axis YP = r -> Quaternion.ofAxisAngle(0, 1, 0, r);

    Quaternion rotation(float radians);

    default Quaternion rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
