// Stand-in of Minecraft's Frustum for the host (see README); not the real code.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** The host's view volume is a box (no projection matrices). */
public class Frustum {
    private final AABB view;

    public Frustum(AABB view) {
        this.view = view;
    }

    public boolean isVisible(AABB box) {
        return view.intersects(box);
    }
}
