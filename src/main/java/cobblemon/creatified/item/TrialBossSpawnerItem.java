/*
 * Spawns a boss Pokémon on the server: it picks a random entry from BossPokemonManager, builds its
 * entity, sets its level to TARGET_LEVEL and adds it to the world. Using the item in the air
 * spawns at the player's position, and using it on a block spawns beside the clicked face. The
 * item is never consumed.
 */
package cobblemon.creatified.item;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.spawner.BossPokemonEntry;
import cobblemon.creatified.spawner.BossPokemonManager;
import cobblemon.creatified.spawner.TrialBattleHelper;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TrialBossSpawnerItem extends Item {
    /**
     * Level forced onto every spawned boss through TrialBattleHelper.
     */
    private static final int TARGET_LEVEL = 150;

    public TrialBossSpawnerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only the server spawns; the client returns a pass.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            spawnTrialBoss(serverLevel, serverPlayer, serverPlayer.position());
            return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
        }
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (level instanceof ServerLevel serverLevel && context.getPlayer() instanceof ServerPlayer serverPlayer) {
            // The spawn point is the center of the block next to the clicked face: clicking the
            // top of the block at 10,64,5 gives 10.5,65.5,5.5.
            Vec3 pos = Vec3.atCenterOf(context.getClickedPos().relative(context.getClickedFace(), 1));
            spawnTrialBoss(serverLevel, serverPlayer, pos);
            return InteractionResult.sidedSuccess(level.isClientSide());
        }
        // The client claims the click, so it sends no item use after it; the server spawns.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    private void spawnTrialBoss(ServerLevel level, ServerPlayer player, Vec3 pos) {
        // With no boss entries available, a warning is logged and nothing spawns, though the use
        // still reports success.
        Optional<BossPokemonEntry> entryOpt = BossPokemonManager.randomBoss(level.random);
        if (entryOpt.isEmpty()) {
            CobblemonCreatified.LOGGER.warn("[TrialBossSpawnerItem] No boss properties available to spawn.");
            return;
        }

        BossPokemonEntry entry = entryOpt.get();
        var properties = entry.instantiateProperties();
        PokemonEntity pokemon = properties.createEntity(level);
        // Ensure the spawned boss is at the intended trial level.
        TrialBattleHelper.debugAdjustPokemonLevel(pokemon.getPokemon(), TARGET_LEVEL);
        // The position is set before addFreshEntity, so the entity joins the world at the target
        // spot.
        pokemon.moveTo(pos.x, pos.y, pos.z);
        level.addFreshEntity(pokemon);
    }
}
