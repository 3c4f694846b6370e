// Stand-in of Cobblemon's MoveTemplate for the host (see README); not the real code.
package com.cobblemon.mod.common.api.moves;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class MoveTemplate {
    private final String name;
    private final String displayName;
    private final String elementalType;
    private final String damageCategory;
    private final double power;
    private final double accuracy;
    private final int pp;

    public MoveTemplate(String name, String displayName, String elementalType, String damageCategory, double power, double accuracy, int pp) {
        this.name = name;
        this.displayName = displayName;
        this.elementalType = elementalType;
        this.damageCategory = damageCategory;
        this.power = power;
        this.accuracy = accuracy;
        this.pp = pp;
    }

    public String getName() { return name; }

    public MutableComponent getDisplayName() { return Component.literal(displayName); }

    public String getElementalType() { return elementalType; }

    public String getDamageCategory() { return damageCategory; }

    public double getPower() { return power; }

    public double getAccuracy() { return accuracy; }

    public int getPp() { return pp; }

    /** PP with the given number of PP Up stages (each adds a fifth of the base). */
    public int maxPp(int raisedStages) { return pp + pp * Math.max(0, Math.min(3, raisedStages)) / 5; }

    public Move create() { return new Move(this, pp, 0); }

    @Override
    public String toString() { return "MoveTemplate(" + name + ")"; }
}
