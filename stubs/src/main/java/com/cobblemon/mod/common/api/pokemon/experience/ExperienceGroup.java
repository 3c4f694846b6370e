// Stand-in of Cobblemon's ExperienceGroup for the host (see README); not the real code.
package com.cobblemon.mod.common.api.pokemon.experience;

public interface ExperienceGroup {
    String getName();

    /** Total experience a Pokémon has at the start of the given level. */
    int getExperience(int level);

    default int getLevel(int experience) {
        int level = 1;
        while (level < 1000 && getExperience(level + 1) <= experience) level++;
        return level;
    }
}
