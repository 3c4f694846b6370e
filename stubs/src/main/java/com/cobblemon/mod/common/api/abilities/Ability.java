// Stand-in of Cobblemon's Ability for the host (see README); not the real code.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;

public class Ability {
    private final AbilityTemplate template;
    private final boolean forced;
    private final Priority priority;

    public Ability(AbilityTemplate template, boolean forced, Priority priority) {
        this.template = template;
        this.forced = forced;
        this.priority = priority;
    }

    public AbilityTemplate getTemplate() { return template; }

    public String getName() { return template.getName(); }

    public Priority getPriority() { return priority; }

    @Override
    public String toString() { return "Ability(" + template.getName() + ", forced=" + forced + ")"; }
}
