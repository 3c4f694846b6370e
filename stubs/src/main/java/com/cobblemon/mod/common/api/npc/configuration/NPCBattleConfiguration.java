// Stand-in of Cobblemon's NPCBattleConfiguration for the host (see README); not the real code.
package com.cobblemon.mod.common.api.npc.configuration;

public class NPCBattleConfiguration {
    private boolean canChallenge;
    private boolean simultaneousBattles;
    private boolean healAfterwards = true;

    public boolean getCanChallenge() { return canChallenge; }

    public void setCanChallenge(boolean canChallenge) { this.canChallenge = canChallenge; }

    public boolean getSimultaneousBattles() { return simultaneousBattles; }

    public void setSimultaneousBattles(boolean simultaneousBattles) { this.simultaneousBattles = simultaneousBattles; }

    public boolean getHealAfterwards() { return healAfterwards; }

    public void setHealAfterwards(boolean healAfterwards) { this.healAfterwards = healAfterwards; }
}
