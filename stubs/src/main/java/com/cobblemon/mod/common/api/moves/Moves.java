// Stand-in of Cobblemon's Moves registry for the host (see README); not the real code.
package com.cobblemon.mod.common.api.moves;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Moves {
    public static final Moves INSTANCE = new Moves();
    private static final Map<String, MoveTemplate> BY_NAME = new LinkedHashMap<>();

    private Moves() {}

    /**
     * Templates enter only through register in this stub, whereas Cobblemon loads its moves from
     * its data.
     */
    public static void register(MoveTemplate template) { BY_NAME.put(template.getName().toLowerCase(Locale.ROOT), template); }

    public static MoveTemplate getByName(String name) { return name == null ? null : BY_NAME.get(name.toLowerCase(Locale.ROOT)); }

    public static Collection<String> names() { return Collections.unmodifiableCollection(BY_NAME.keySet()); }

    public static Collection<MoveTemplate> all() { return Collections.unmodifiableCollection(BY_NAME.values()); }

    public static int count() { return BY_NAME.size(); }
}
