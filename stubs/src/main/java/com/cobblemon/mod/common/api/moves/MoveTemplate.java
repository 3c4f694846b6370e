// Stand-in of Cobblemon's MoveTemplate for the host (see README); not the real code.
package com.cobblemon.mod.common.api.moves;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class MoveTemplate {
    private final String name;
    private final String displayName;
    private final int pp;

    public MoveTemplate(String name, String displayName, String elementalType, String damageCategory, double power, double accuracy, int pp) {
        this.name = name;
        this.displayName = displayName;
        this.pp = pp;
    }

    public String getName() { return name; }

    public MutableComponent getDisplayName() { return Component.literal(displayName); }

    /** PP with the given number of PP Up stages (each adds a fifth of the base). */
    public int maxPp(int raisedStages) { return pp + pp * Math.max(0, Math.min(3, raisedStages)) / 5; }

    public Move create() { return new Move(this, pp, 0); }

    @Override
    public String toString() { return "MoveTemplate(" + name + ")"; }
}
