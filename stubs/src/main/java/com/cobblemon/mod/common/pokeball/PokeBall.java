// Stand-in of Cobblemon's PokeBall for the host (see README); not the real code.
package com.cobblemon.mod.common.pokeball;

import com.cobblemon.mod.common.item.PokeBallItem;

import net.minecraft.resources.ResourceLocation;

public class PokeBall {
    private final ResourceLocation name;

    public PokeBall(ResourceLocation name) { this.name = name; }

    public ResourceLocation getName() { return name; }

    public void setItem(PokeBallItem item) { }

    @Override
    public String toString() { return "PokeBall(" + name + ")"; }
}
