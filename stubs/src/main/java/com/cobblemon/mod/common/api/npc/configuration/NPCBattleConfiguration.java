// Stand-in of Cobblemon's NPCBattleConfiguration for the host (see README); not the real code.
package com.cobblemon.mod.common.api.npc.configuration;

public class NPCBattleConfiguration {

    public void setCanChallenge(boolean canChallenge) { }

    public void setSimultaneousBattles(boolean simultaneousBattles) { }

    public void setHealAfterwards(boolean healAfterwards) { }
}
