// Stand-in of Cobblemon's NPCClasses registry for the host (see README); not the real code.
package com.cobblemon.mod.common.api.npc;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class NPCClasses {
    private static final Map<ResourceLocation, NPCClass> BY_ID = new LinkedHashMap<>();

    private NPCClasses() {}

    /**
     * Classes enter only through register in this stub, whereas Cobblemon loads NPC classes from
     * data files.
     */
    public static NPCClass register(NPCClass npcClass) {
        BY_ID.put(npcClass.getId(), npcClass);
        return npcClass;
    }

    public static NPCClass getByIdentifier(ResourceLocation id) { return id == null ? null : BY_ID.get(id); }

    public static Collection<NPCClass> getClasses() { return Collections.unmodifiableCollection(BY_ID.values()); }
}
