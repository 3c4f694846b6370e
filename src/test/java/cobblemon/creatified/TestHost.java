package cobblemon.creatified;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandinLauncher;

/** Starts the mod in the integrated stand-in host, as the jobs do, and drives it. */
public final class TestHost {
    private TestHost() {
    }

    /** A fresh integrated server in a new game folder; {@code files} are pairs of relative path and content. */
    public static MinecraftServer start(String... files) {
        try {
            Path dir = Files.createTempDirectory("creatified");
            for (int i = 0; i + 1 < files.length; i += 2) {
                Path file = dir.resolve(files[i]);
                Files.createDirectories(file.getParent());
                Files.writeString(file, files[i + 1]);
            }
            return StandinLauncher.startIntegrated(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A player joining the server, played by the integrated client. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().join(name);
        Minecraft.getInstance().standinJoin(player);
        return player;
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
        }
    }
}
