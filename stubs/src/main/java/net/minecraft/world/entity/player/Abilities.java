// Stand-in of Minecraft's Abilities for the host (see README); not the real code.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    public boolean mayBuild = true;
}
