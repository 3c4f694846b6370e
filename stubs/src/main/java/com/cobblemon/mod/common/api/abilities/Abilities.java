// Stand-in of Cobblemon's Abilities registry for the host (see README); not the real code.
package com.cobblemon.mod.common.api.abilities;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Abilities {
    public static final Abilities INSTANCE = new Abilities();
    private static final Map<String, AbilityTemplate> BY_NAME = new LinkedHashMap<>();

    private Abilities() {}

    public static void register(AbilityTemplate template) { BY_NAME.put(template.getName().toLowerCase(Locale.ROOT), template); }

    /** Looks up by lower-case name; null when unknown (a namespaced id never matches here). */
    public static AbilityTemplate get(String name) {
        return name == null ? null : BY_NAME.get(name.toLowerCase(Locale.ROOT));
    }

    public static AbilityTemplate getOrException(String name) {
        AbilityTemplate t = get(name);
        if (t == null) throw new IllegalArgumentException("No such ability: " + name);
        return t;
    }

    public static Collection<AbilityTemplate> all() { return Collections.unmodifiableCollection(BY_NAME.values()); }

    public static int count() { return BY_NAME.size(); }
}
