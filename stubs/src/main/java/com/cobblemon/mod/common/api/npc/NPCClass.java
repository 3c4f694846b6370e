// Stand-in of Cobblemon's NPCClass for the host (see README); not the real code.
package com.cobblemon.mod.common.api.npc;

import net.minecraft.resources.ResourceLocation;

public class NPCClass {
    private final ResourceLocation id;

    public NPCClass(ResourceLocation id) { this.id = id; }

    public ResourceLocation getId() { return id; }

    @Override
    public String toString() { return "NPCClass(" + id + ")"; }
}
