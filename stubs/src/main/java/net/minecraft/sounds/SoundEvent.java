// Stand-in of Minecraft's SoundEvent for the host (see README); not the real code.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private static final float DEFAULT_RANGE = 16.0F;
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location, float range, boolean newSystem) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, DEFAULT_RANGE, false); }

    public ResourceLocation getLocation() { return location; }

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
