// Stand-in of Minecraft's PoseStack for the host (see README); not the real code.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Quaternion;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}));
    }

    public void pushPose() {
        poses.addLast(new Pose(last().matrix()));
    }

    /**
     * Minecraft's popPose has no underflow check; this one throws rather than pop the base pose.
     */
    public void popPose() {
        if (poses.size() <= 1) throw new IllegalStateException("PoseStack underflow");
        poses.removeLast();
    }

    public boolean clear() {
        return poses.size() == 1;
    }

    public Pose last() {
        return poses.getLast();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().mul(new float[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1});
    }

    public void scale(float x, float y, float z) {
        last().mul(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
    }

    public void mulPose(Quaternion q) {
        float[] r = q.toMatrix();
        last().mul(new float[] {r[0], r[1], r[2], 0, r[3], r[4], r[5], 0, r[6], r[7], r[8], 0, 0, 0, 0, 1});
    }

    /** One entry: a row-major 4x4 transform. */
    public static final class Pose {
        /**
         * Holds only the position matrix; Minecraft's Pose also keeps a normal matrix.
         */
        private final float[] m;

        Pose(float[] m) {
            this.m = m.clone();
        }

        public float[] matrix() {
            return m.clone();
        }

        void mul(float[] b) {
            float[] r = new float[16];
            for (int i = 0; i < 4; i++)
                for (int j = 0; j < 4; j++)
                    for (int k = 0; k < 4; k++) r[i * 4 + j] += m[i * 4 + k] * b[k * 4 + j];
            System.arraycopy(r, 0, m, 0, 16);
        }
    }
}
