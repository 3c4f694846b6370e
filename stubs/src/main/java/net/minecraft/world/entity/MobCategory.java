// Stand-in of Minecraft's MobCategory for the host (see README); not the real code.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER("monster", 70, false),
    CREATURE("creature", 10, true),
    AMBIENT("ambient", 15, true),
    AXOLOTLS("axolotls", 5, true),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", 5, true),
    WATER_CREATURE("water_creature", 5, true),
    WATER_AMBIENT("water_ambient", 20, true),
    MISC("misc", -1, true);

    MobCategory(String name, int max, boolean friendly) {
    }
}
