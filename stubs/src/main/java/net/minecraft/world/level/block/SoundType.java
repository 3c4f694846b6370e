// Stand-in of Minecraft's SoundType for the host (see README); not the real code.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType TRIAL_SPAWNER = new SoundType(1.0F, 1.0F);

    public SoundType(float volume, float pitch) {
    }
}
