/*
 * Registers an operator-only /prizeboxtest command that rolls prize box loot for a given tier id
 * and gives the results to the calling player. Loot comes from the prize box loot manager, using
 * the player's level and its random source. Each stack is copied and added to the inventory, and
 * whatever the inventory can't take is dropped at the player.
 */
package cobblemon.creatified.command;

import cobblemon.creatified.loot.PrizeBoxLootManager;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class PrizeBoxTestCommand {

    private PrizeBoxTestCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("prizeboxtest")
                        .requires(src -> src.hasPermission(2))
                        .then(Commands.argument("tier", ResourceLocationArgument.id())
                                .executes(ctx -> execute(ctx.getSource(), ResourceLocationArgument.getId(ctx, "tier"))))
        );
    }

    private static int execute(CommandSourceStack source, ResourceLocation tierId) {
        ServerPlayer player;
        try {
            // Console or command block sources have no player, so they fail here with a zero
            // result.
            player = source.getPlayerOrException();
        } catch (Exception ex) {
            source.sendFailure(Component.literal("This command can only be used by a player."));
            return 0;
        }

        ServerLevel level = player.serverLevel();
        List<ItemStack> stacks = PrizeBoxLootManager.generate(level, tierId, level.random);
        if (stacks.isEmpty()) {
            source.sendFailure(Component.literal("Tier " + tierId + " produced no rewards."));
            return 0;
        }

        int delivered = 0;
        for (ItemStack stack : stacks) {
            ItemStack copy = stack.copy();
            // Inventory#add shrinks the stack, so take the count first
            int count = copy.getCount();
            if (!player.getInventory().add(copy)) {
                player.drop(copy, false);
            }
            // The count includes items that were dropped rather than stored.
            delivered += count;
        }
        source.sendSuccess(() -> Component.literal("Granted " + stacks.size() + " stacks from tier " + tierId + "."), false);
        // The result is an item total, while the message counts stacks: stacks of 16 and 1 report
        // 2 stacks and return 17.
        return delivered;
    }
}
