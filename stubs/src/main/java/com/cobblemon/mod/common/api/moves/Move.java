// Stand-in of Cobblemon's Move for the host (see README); not the real code.
package com.cobblemon.mod.common.api.moves;

public class Move {
    private final MoveTemplate template;
    private int currentPp;
    private int raisedPpStages;

    public Move(MoveTemplate template, int currentPp, int raisedPpStages) {
        this.template = template;
        this.raisedPpStages = raisedPpStages;
        this.currentPp = Math.max(0, Math.min(currentPp, template.maxPp(raisedPpStages)));
    }

    public MoveTemplate getTemplate() { return template; }

    public String getName() { return template.getName(); }

    public int getCurrentPp() { return currentPp; }

    public void setCurrentPp(int pp) { this.currentPp = Math.max(0, Math.min(pp, getMaxPp())); }

    public int getMaxPp() { return template.maxPp(raisedPpStages); }

    public int getRaisedPpStages() { return raisedPpStages; }

    @Override
    public String toString() { return "Move(" + template.getName() + " " + currentPp + "/" + getMaxPp() + ")"; }
}
