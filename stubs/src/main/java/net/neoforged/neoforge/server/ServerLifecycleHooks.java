// Stand-in of NeoForge's ServerLifecycleHooks for the host (see README); not the real code.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Host-side: the launcher sets the running server (null once stopped). */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
