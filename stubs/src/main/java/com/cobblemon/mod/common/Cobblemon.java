// Stand-in of Cobblemon's main object for the host (see README); not the real code.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.api.npc.NPCClasses;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.util.MiscUtilsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    public static final Logger LOGGER = LoggerFactory.getLogger("Cobblemon");

    private final PokemonStoreManager storage = new PokemonStoreManager();
    private boolean initialized;

    private Cobblemon() {}

    /** Registers Cobblemon's entity types, sounds and NPC classes and loads its data; runs once. Its items come in the item phase. */
    public synchronized void initialize() {
        if (initialized) return;
        initialized = true;
        CobblemonEntities.register();
        CobblemonSounds.register();
        NPCClasses.register(new NPCClass(MiscUtilsKt.cobblemonResource("standard")));
        NPCClasses.register(new NPCClass(MiscUtilsKt.cobblemonResource("dummy")));
        CobblemonData.load();
    }

    public PokemonStoreManager getStorage() { return storage; }
}
