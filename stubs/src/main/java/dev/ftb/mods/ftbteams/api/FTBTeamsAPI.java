// Stand-in of FTB Teams' API entry point for the host (see README); not the real code.
package dev.ftb.mods.ftbteams.api;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class FTBTeamsAPI {
    private static final API INSTANCE = new API();

    private FTBTeamsAPI() {}

    public static API api() { return INSTANCE; }

    /** The manager is loaded while a server runs; each server gets its own. */
    public static final class API {
        private MinecraftServer server;
        private TeamManager manager;

        public boolean isManagerLoaded() { return ServerLifecycleHooks.getCurrentServer() != null; }

        public synchronized TeamManager getManager() {
            MinecraftServer current = ServerLifecycleHooks.getCurrentServer();
            if (current == null) return null;
            if (current != server) {
                server = current;
                manager = new TeamManager();
            }
            return manager;
        }
    }
}
