/*
 * Registers operator-only /trial status and /trial cancel commands, each acting on the boss trial
 * run owned by the calling player's UUID. Status prints the run id, dimension, spawner position,
 * battle id and active flag. Cancel hands the run to its spawner for an admin cancel, stops that
 * spawner's trial music, and then reports and logs the cancellation.
 */
package cobblemon.creatified.command;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.spawner.BossTrialRun;
import cobblemon.creatified.spawner.BossTrialRunManager;
import cobblemon.creatified.spawner.TrialMusicController;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class TrialRunCommands {

	private TrialRunCommands() {}

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("trial")
				.requires(src -> src.hasPermission(2))
				.then(Commands.literal("status").executes(ctx -> status(ctx.getSource())))
				.then(Commands.literal("cancel").executes(ctx -> cancel(ctx.getSource())))
		);
	}

	private static int status(CommandSourceStack source) {
		// Returns null rather than throwing when the source is not a player, so the null check
		// handles consoles.
		ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.literal("Player-only command."));
			return 0;
		}
		Optional<BossTrialRun> opt = BossTrialRunManager.getByOwner(player.getUUID());
		if (opt.isEmpty()) {
			source.sendSuccess(() -> Component.literal("No active trial run."), false);
			// Having no run is a normal answer here and counts as success, unlike in cancel.
			return 1;
		}
		BossTrialRun run = opt.get();
		// levelKey().location() prints only the dimension id rather than the whole resource key.
		String msg = String.format("Run=%s level=%s pos=%s battle=%s active=%s",
				run.runId(), run.levelKey().location(), run.spawnerPos(), run.battleId(), run.isActive());
		source.sendSuccess(() -> Component.literal(msg), false);
		return 1;
	}

	private static int cancel(CommandSourceStack source) {
		ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.literal("Player-only command."));
			return 0;
		}
		Optional<BossTrialRun> opt = BossTrialRunManager.getByOwner(player.getUUID());
		if (opt.isEmpty()) {
			source.sendFailure(Component.literal("No active trial run."));
			return 0;
		}
		BossTrialRun run = opt.get();
		// The cancel and the music stop happen only inside this callback, which receives the run's
		// level and spawner.
		BossTrialRunManager.withSpawner(run, (level, spawner) -> {
			spawner.adminCancelRun(level, run);
			TrialMusicController.stopBlock(level, run.spawnerPos());
		});
		source.sendSuccess(() -> Component.literal("Trial run cancelled."), false);
		CobblemonCreatified.LOGGER.info("[TrialCommands] Admin cancelled run {}", run.runId());
		return 1;
	}
}
