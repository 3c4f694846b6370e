// Stand-in of Cobblemon's AbilityTemplate for the host (see README); not the real code.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;

public class AbilityTemplate {
    private final String name;

    public AbilityTemplate(String name, String displayName) {
        this.name = name;
    }

    public String getName() { return name; }

    public Ability create(boolean forced, Priority priority) { return new Ability(this, forced, priority); }

    @Override
    public String toString() { return "AbilityTemplate(" + name + ")"; }
}
