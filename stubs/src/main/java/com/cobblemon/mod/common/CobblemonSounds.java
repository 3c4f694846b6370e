// Stand-in of Cobblemon's CobblemonSounds for the host (see README); not the real code.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.util.MiscUtilsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * This stub defines just three sounds, while Cobblemon's sound class has many more.
 */
public final class CobblemonSounds {
    private static final Map<ResourceLocation, SoundEvent> ALL = new LinkedHashMap<>();

    public static final SoundEvent PC_ON = create("pc.on");
    public static final SoundEvent MEDICINE_SPRAY_USE = create("item.medicine.spray.use");
    public static final SoundEvent HEALING_MACHINE_ACTIVE = create("block.healing_machine.active");

    private CobblemonSounds() {}

    private static SoundEvent create(String path) {
        ResourceLocation id = MiscUtilsKt.cobblemonResource(path);
        SoundEvent sound = SoundEvent.createVariableRangeEvent(id);
        ALL.put(id, sound);
        return sound;
    }

    static void register() {
        ALL.forEach((id, sound) -> Registry.register(BuiltInRegistries.SOUND_EVENT, id, sound));
    }
}
