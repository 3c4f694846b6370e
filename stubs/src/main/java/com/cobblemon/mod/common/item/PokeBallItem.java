// Stand-in of Cobblemon's PokeBallItem for the host (see README); not the real code.
package com.cobblemon.mod.common.item;

import com.cobblemon.mod.common.pokeball.PokeBall;

import net.minecraft.world.item.Item;

public class PokeBallItem extends Item {
    private final PokeBall pokeBall;

    public PokeBallItem(PokeBall pokeBall) {
        super(new Item.Properties());
        this.pokeBall = pokeBall;
        pokeBall.setItem(this);
    }

    public PokeBall getPokeBall() { return pokeBall; }
}
