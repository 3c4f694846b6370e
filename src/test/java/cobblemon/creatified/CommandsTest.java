/*
 * Runs the prizeboxtest and trial commands through the server's command dispatcher from three
 * sources: a player source at permission level 2, the same player at level 0, and the console. It
 * checks the integer each command returns and the feedback lines each source collected. Every test
 * starts a host and joins one player. Because said empties a source's feedback list after reading
 * it, each assertion sees only the messages since the previous read.
 */
package cobblemon.creatified;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandinLauncher;
import org.junit.jupiter.api.Test;

class CommandsTest {
    /**
     * Returns the count the dispatcher reports for the command text; the tests compare it with 0
     * for failures and with the item total for a successful grant.
     */
    private static int run(CommandSourceStack source, String command) {
        return source.getServer().getCommands().performPrefixedCommand(source, command);
    }

    /** Feedback as the stand-in records it: failures start with "[FAIL] ". */
    private static List<String> said(CommandSourceStack source) {
        List<String> out = source.feedback.stream().map(Object::toString).toList();
        // Clearing after the read keeps the messages of one command out of the next assertion made
        // on the same source.
        source.feedback.clear();
        return out;
    }

    private static int items(ServerPlayer p) {
        // Sums stack counts over the main inventory list only, so this total is what the
        // prizeboxtest result is compared against.
        return p.getInventory().items.stream().mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void prizeboxtestGrantsATierToGamemastersOnly() {
        MinecraftServer server = TestHost.start();
        ServerPlayer p = TestHost.join(server, "Red");
        CommandSourceStack gm = p.createCommandSourceStack().withPermission(2);
        // The rare tier grants three stacks, so at least 3 items arrive; equality with items(p)
        // shows the result counts items, not stacks.
        int granted = run(gm, "prizeboxtest cobblemoncreatified:rare");
        assertEquals(List.of("Granted 3 stacks from tier cobblemoncreatified:rare."), said(gm));
        assertTrue(granted >= 3);
        assertEquals(granted, items(p), "the result is the number of items given");

        // An unknown tier returns 0 and reports a failure line instead of granting anything.
        assertEquals(0, run(gm, "prizeboxtest cobblemoncreatified:nope"));
        assertEquals(List.of("[FAIL] Tier cobblemoncreatified:nope produced no rewards."), said(gm));

        // A source made without withPermission sits at level 0, so the command's requirement
        // rejects it and the item total must still equal granted afterwards.
        CommandSourceStack plain = p.createCommandSourceStack();
        assertEquals(0, run(plain, "prizeboxtest cobblemoncreatified:rare"));
        assertTrue(said(plain).stream().noneMatch(s -> s.contains("Granted")), "level 0 is refused by requires");
        assertEquals(granted, items(p));

        // The console has no player to give items to, so it gets a refusal line and nothing is
        // granted.
        assertEquals(List.of("This command can only be used by a player."),
                StandinLauncher.runConsoleCommand(server, "prizeboxtest cobblemoncreatified:rare"));
    }

    @Test
    void trialStatusAndCancelWithoutARun() {
        MinecraftServer server = TestHost.start();
        ServerPlayer p = TestHost.join(server, "Red");
        CommandSourceStack gm = p.createCommandSourceStack().withPermission(2);
        // With no run active, status still succeeds with 1 and an informational line, while cancel
        // returns 0 and sends the same text as a failure.
        assertEquals(1, run(gm, "trial status"));
        assertEquals(0, run(gm, "trial cancel"));
        assertEquals(List.of("No active trial run.", "[FAIL] No active trial run."), said(gm));
        // Both subcommands refuse the console with the same message.
        for (String sub : List.of("status", "cancel")) {
            assertEquals(List.of("Player-only command."), StandinLauncher.runConsoleCommand(server, "trial " + sub));
        }
    }
}
