// Stand-in of Cobblemon's SpawnEvent for the host (see README); not the real code.
package com.cobblemon.mod.common.api.events.entity;

import com.cobblemon.mod.common.api.events.Cancelable;
import net.minecraft.world.entity.Entity;

/** Posted before a spawned entity enters the level; cancelling it stops the spawn. */
public class SpawnEvent<T extends Entity> extends Cancelable {
    private final T entity;

    public SpawnEvent(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return entity;
    }
}
