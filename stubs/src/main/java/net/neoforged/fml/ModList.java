// Stand-in of FML's ModList for the host (see README); not the real code.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;

/** The loaded mods: the programs the host stands in for plus every mod the launcher constructed. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        for (String host : new String[]{"minecraft", "neoforge", "cobblemon", "curios", "ftbchunks", "ftbteams", "rctapi"}) {
            mods.put(host, new ModContainer(host, null));
        }
    }

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public void add(ModContainer container) { mods.put(container.getModId(), container); }
}
