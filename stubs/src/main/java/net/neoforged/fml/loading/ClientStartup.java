// Stand-in of the NeoForge client loading step for the host (see README); not the real code.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/** The integrated client's part of loading: registration events into Minecraft.getInstance(). */
final class ClientStartup {
    private ClientStartup() {}

    /** The game reads options.txt in its folder before the mods set up. */
    static void loadOptions(Path gameDir) {
        Minecraft.getInstance().options.standinLoadFrom(gameDir.resolve("options.txt"));
    }

    static void postClientEvents(Consumer<Event> modBuses) {
        Minecraft.getInstance();
        modBuses.accept(new EntityRenderersEvent.RegisterRenderers());
        modBuses.accept(new ModelEvent.RegisterAdditional());
        modBuses.accept(new RegisterParticleProvidersEvent());
    }

    /** The integrated client leaves the world when its server stops. */
    static void disconnect() {
        if (Minecraft.getInstance().player != null) Minecraft.getInstance().standinLeave();
    }
}
