// Stand-in of Minecraft's GameType for the host (see README); not the real code.
package net.minecraft.world.level;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Abilities;

public enum GameType implements StringRepresentable {
    SURVIVAL("survival"),
    CREATIVE("creative"),
    ADVENTURE("adventure"),
    SPECTATOR("spectator");

    private final String name;

    GameType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() { return name; }

    public boolean isCreative() { return this == CREATIVE; }

    /**
     * Sets only instabuild and mayBuild; Minecraft also sets mayfly, flying and invulnerable.
     */
    public void updatePlayerAbilities(Abilities abilities) {
        abilities.instabuild = this == CREATIVE;
        abilities.mayBuild = this != ADVENTURE && this != SPECTATOR;
    }
}
