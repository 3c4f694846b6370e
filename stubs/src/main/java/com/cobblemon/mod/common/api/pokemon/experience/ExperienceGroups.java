// Stand-in of Cobblemon's experience groups for the host (see README); not the real code.
package com.cobblemon.mod.common.api.pokemon.experience;

import java.util.Locale;
import java.util.function.LongUnaryOperator;

/**
 * Only four growth curves exist in this stub, while Cobblemon also has erratic and fluctuating; an
 * unknown name gives MEDIUM_FAST.
 */
public enum ExperienceGroups implements ExperienceGroup {
    FAST(n -> 4 * n * n * n / 5),
    MEDIUM_FAST(n -> n * n * n),
    MEDIUM_SLOW(n -> Math.max(0, 6 * n * n * n / 5 - 15 * n * n + 100 * n - 140)),
    SLOW(n -> 5 * n * n * n / 4);

    private final LongUnaryOperator formula;

    ExperienceGroups(LongUnaryOperator formula) { this.formula = formula; }

    @Override
    public String getName() { return name().toLowerCase(Locale.ROOT); }

    @Override
    public int getExperience(int level) { return level <= 1 ? 0 : (int) Math.min(Integer.MAX_VALUE, formula.applyAsLong(level)); }

    public static ExperienceGroup byName(String name) {
        for (ExperienceGroups g : values()) if (g.getName().equalsIgnoreCase(name)) return g;
        return MEDIUM_FAST;
    }
}
