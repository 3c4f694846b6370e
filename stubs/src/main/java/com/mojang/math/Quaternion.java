// Stand-in of a quaternion type (org.joml is not served) for the host (see README); not the real code.
package com.mojang.math;

public record Quaternion(float x, float y, float z, float w) {
    public static Quaternion ofAxisAngle(float ax, float ay, float az, float radians) {
        float s = (float) Math.sin(radians / 2.0), c = (float) Math.cos(radians / 2.0);
        return new Quaternion(ax * s, ay * s, az * s, c);
    }

    /** Rotation as a row-major 3x3 matrix. */
    public float[] toMatrix() {
        return new float[] {
            1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w),
            2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w),
            2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y)
        };
    }
}
