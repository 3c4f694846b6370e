// Stand-in of Cobblemon's Species for the host (see README); not the real code.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.experience.ExperienceGroup;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Species {
    private final String name;
    private final String displayName;
    private final Map<Stats, Integer> baseStats;
    private final ExperienceGroup experienceGroup;
    private final List<String> abilities;
    private final Set<String> labels;
    private final FormData standardForm;

    public Species(String name, String displayName, int nationalPokedexNumber, Map<Stats, Integer> baseStats,
                   ExperienceGroup experienceGroup, List<String> abilities, Set<String> labels) {
        this.name = name;
        this.displayName = displayName;
        this.baseStats = Map.copyOf(baseStats);
        this.experienceGroup = experienceGroup;
        this.abilities = List.copyOf(abilities);
        this.labels = Set.copyOf(labels);
        this.standardForm = new FormData("Normal", this);
    }

    public String getName() { return name; }

    /**
     * Returns a literal of the stored display name, where Cobblemon builds a translatable
     * component from the species' language key.
     */
    public MutableComponent getTranslatedName() { return Component.literal(displayName); }

    public Map<Stats, Integer> getBaseStats() { return baseStats; }

    public ExperienceGroup getExperienceGroup() { return experienceGroup; }

    public List<String> getAbilities() { return abilities; }

    public Set<String> getLabels() { return labels; }

    public FormData getStandardForm() { return standardForm; }

    @Override
    public String toString() { return "Species(" + name + ")"; }
}
