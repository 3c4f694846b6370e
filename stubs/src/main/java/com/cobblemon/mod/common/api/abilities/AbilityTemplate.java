// Stand-in of Cobblemon's AbilityTemplate for the host (see README); not the real code.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class AbilityTemplate {
    private final String name;
    private final String displayName;

    public AbilityTemplate(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() { return name; }

    public MutableComponent getDisplayName() { return Component.literal(displayName); }

    public Ability create(boolean forced, Priority priority) { return new Ability(this, forced, priority); }

    @Override
    public String toString() { return "AbilityTemplate(" + name + ")"; }
}
