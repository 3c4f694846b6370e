// Stand-in of Minecraft's TrialSpawnerState for the host (see README); not the real code.
package net.minecraft.world.level.block.entity.trialspawner;

import net.minecraft.util.StringRepresentable;

public enum TrialSpawnerState implements StringRepresentable {
    INACTIVE("inactive"),
    WAITING_FOR_PLAYERS("waiting_for_players"),
    ACTIVE("active"),
    WAITING_FOR_REWARD_EJECTION("waiting_for_reward_ejection"),
    EJECTING_REWARD("ejecting_reward"),
    COOLDOWN("cooldown");

    private final String name;

    TrialSpawnerState(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() { return name; }
}
