/*
 * Drives the mod's Pokémon trial spawner through server-side player actions on a TestHost server.
 * Most tests start the host, join a player and place blocks. They then right-click through the
 * player's game mode and check the block state, the block entity, the held stack, action-bar
 * messages and dropped items. The click helper leaves the interaction result in a shared static
 * field, so a test can read it after getting back the held stack. The last two tests save and
 * reload a trial trainer, then attempt a boss-trial battle with a fainted party member, checking
 * that the refusal leaves the party's levels as they were.
 */
package cobblemon.creatified;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import cobblemon.creatified.block.ModBlocks;
import cobblemon.creatified.block.entity.PokemonTrialSpawnerBlockEntity;
import cobblemon.creatified.entity.ModEntities;
import cobblemon.creatified.entity.TrialTrainerEntity;
import cobblemon.creatified.item.ModItems;
import cobblemon.creatified.spawner.BossPokemonEntry;
import cobblemon.creatified.spawner.BossPokemonManager;
import cobblemon.creatified.spawner.BossTrialRun;
import cobblemon.creatified.spawner.BossTrialRunManager;
import cobblemon.creatified.spawner.TrialBattleHelper;
import cobblemon.creatified.spawner.tower.TowerRunManager;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrialSpawnerBlock;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawnerState;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J2, J3, J26 and the drop part of J24: the trial spawner block through the host's player actions. */
class TrialSpawnerTest {
    /**
     * Looked up by id on each call, so it is read only after the test has started the host and its
     * registries.
     */
    private static Item ball() {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse("cobblemon:master_ball"));
    }

    /**
     * Result of the latest click; it is static and shared, so it holds only the last call's value
     * and is read right after the click it checks.
     */
    private static InteractionResult result;

    /**
     * Puts the stack in the main hand and uses it on the top face at the block's centre through
     * the game mode, as a right-click would. It returns whatever is in the main hand afterwards,
     * so a consumed item shows as a lower count.
     */
    private static ItemStack click(ServerPlayer player, BlockPos pos, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        result = player.gameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return player.getMainHandItem();
    }

    /**
     * Text of every action-bar message sent to the player so far, in log order, so index 1 is the
     * second message.
     */
    private static List<String> actionBar(ServerPlayer player) {
        return player.actionBarLog.stream().map(Component::getString).toList();
    }

    /**
     * Sets the mod's block in its default state and casts the block entity the level created for
     * it; the cast fails if another kind of block entity is there.
     */
    private static PokemonTrialSpawnerBlockEntity placeSpawner(ServerLevel level, BlockPos pos) {
        level.setBlockAndUpdate(pos, ModBlocks.POKEMON_TRIAL_SPAWNER.get().defaultBlockState());
        return (PokemonTrialSpawnerBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * The one-block box around the position, inflated by one on every side, is a 3x3x3 region
     * where a dropped core would land.
     */
    private static List<ItemEntity> drops(ServerLevel level, BlockPos pos) {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
    }

    @Test
    void masterBallConvertsVanillaTrialSpawner() {
        MinecraftServer server = TestHost.start();
        ServerPlayer player = TestHost.join(server, "Ash");
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(3, 64, 3);
        // The spawner is active and ominous, so the checks below can see that conversion carries
        // both state values over.
        level.setBlockAndUpdate(pos, Blocks.TRIAL_SPAWNER.defaultBlockState()
                .setValue(TrialSpawnerBlock.STATE, TrialSpawnerState.ACTIVE).setValue(TrialSpawnerBlock.OMINOUS, true));

        // Starts with two balls; survival use takes one as the core, so the returned count is 1.
        ItemStack left = click(player, pos, new ItemStack(ball(), 2));
        BlockState state = level.getBlockState(pos);
        assertTrue(state.is(ModBlocks.POKEMON_TRIAL_SPAWNER.get()));
        assertEquals(TrialSpawnerState.ACTIVE, state.getValue(TrialSpawnerBlock.STATE));
        assertTrue(state.getValue(TrialSpawnerBlock.OMINOUS));
        assertTrue(((PokemonTrialSpawnerBlockEntity) level.getBlockEntity(pos)).hasMasterBallCore());
        assertEquals(1, left.getCount());
        // The cancelled event stops the host with its SUCCESS: the new block's own use (core_present) never runs.
        assertEquals(InteractionResult.SUCCESS, result);
        assertEquals(List.of("Master Ball core inserted."), actionBar(player));

        // In creative the held count stays at 1, yet the block still converts.
        BlockPos creativePos = pos.offset(3, 0, 0);
        level.setBlockAndUpdate(creativePos, Blocks.TRIAL_SPAWNER.defaultBlockState());
        player.setGameMode(GameType.CREATIVE);
        assertEquals(1, click(player, creativePos, new ItemStack(ball())).getCount());
        assertTrue(level.getBlockState(creativePos).is(ModBlocks.POKEMON_TRIAL_SPAWNER.get()));

        // Another item leaves the vanilla spawner alone.
        player.setGameMode(GameType.SURVIVAL);
        BlockPos stickPos = pos.offset(0, 0, 3);
        level.setBlockAndUpdate(stickPos, Blocks.TRIAL_SPAWNER.defaultBlockState());
        click(player, stickPos, new ItemStack(Items.STICK));
        assertTrue(level.getBlockState(stickPos).is(Blocks.TRIAL_SPAWNER));
    }

    @Test
    void masterBallCoreAndKeyRequired() {
        MinecraftServer server = TestHost.start();
        ServerPlayer player = TestHost.join(server, "Ash");
        BlockPos pos = new BlockPos(0, 64, 5);
        PokemonTrialSpawnerBlockEntity spawner = placeSpawner(server.overworld(), pos);

        // Three balls in, two back: exactly one is taken as the core.
        assertEquals(2, click(player, pos, new ItemStack(ball(), 3)).getCount());
        assertTrue(spawner.hasMasterBallCore());
        assertEquals(List.of("Master Ball core inserted."), actionBar(player));
        // syncToClient sends the core flag; a saved and reloaded block entity keeps it.
        List<ClientboundBlockEntityDataPacket> syncs = player.connection.sent.stream()
                .filter(ClientboundBlockEntityDataPacket.class::isInstance).map(ClientboundBlockEntityDataPacket.class::cast).toList();
        // The latest block-entity data packet sent to this player must carry the HasMasterBall
        // flag set to true.
        assertTrue(syncs.get(syncs.size() - 1).getTag().getBoolean("HasMasterBall"));
        // A fresh block entity loaded from the saved tag must read the core back.
        PokemonTrialSpawnerBlockEntity copy = new PokemonTrialSpawnerBlockEntity(pos, spawner.getBlockState());
        copy.loadWithComponents(spawner.saveWithoutMetadata(RegistryAccess.BUILTIN), RegistryAccess.BUILTIN);
        assertTrue(copy.hasMasterBallCore());
        // A second ball: the block answers FAIL with core_present and keeps the ball.
        ItemStack held = player.getMainHandItem();
        // Calls the block state's useItemOn directly, bypassing the game mode, so the block's own
        // answer is what gets checked.
        assertEquals(ItemInteractionResult.FAIL, spawner.getBlockState().useItemOn(held, player.level(), player,
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        assertEquals(2, held.getCount());
        // Index 1 is the second message, after the insertion message at index 0.
        assertEquals("This spawner already has a core.", actionBar(player).get(1));

        assertEquals(5, click(player, pos, new ItemStack(Items.STICK, 5)).getCount());
        // A stick is not a key: all five stay in hand, and the third message asks for a key.
        assertEquals("A key is required to activate this spawner.", actionBar(player).get(2));
    }

    @Test
    void trialKeyIsRefused() {
        MinecraftServer server = TestHost.start();
        ServerPlayer player = TestHost.join(server, "Ash");
        BlockPos pos = new BlockPos(0, 64, 5);
        PokemonTrialSpawnerBlockEntity spawner = placeSpawner(server.overworld(), pos);
        click(player, pos, new ItemStack(ball()));

        // Both keys stay in hand, so the key is not consumed here.
        assertEquals(2, click(player, pos, new ItemStack(ModItems.TRIAL_SPAWNER_KEY.get(), 2)).getCount());
        // Three ticks give any run that was started time to show up before the checks.
        TestHost.tick(server, 3);
        assertTrue(BossTrialRunManager.getByOwner(player.getUUID()).isEmpty());
        assertFalse(TowerRunManager.isActive(player.getUUID()));
        assertTrue(spawner.hasMasterBallCore());
        // Only the insertion message was sent, so the key click produced no action-bar text.
        assertEquals(1, player.actionBarLog.size());
    }

    @Test
    void removalDropsTheCore() {
        MinecraftServer server = TestHost.start();
        ServerPlayer player = TestHost.join(server, "Ash");
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, 64, 5);
        PokemonTrialSpawnerBlockEntity spawner = placeSpawner(level, pos);
        click(player, pos, new ItemStack(ball()));

        // A state change of the same block keeps the block entity and drops nothing.
        level.setBlockAndUpdate(pos, level.getBlockState(pos).setValue(TrialSpawnerBlock.OMINOUS, true));
        assertSame(spawner, level.getBlockEntity(pos));
        assertTrue(drops(level, pos).isEmpty());

        // Survival break through the game mode runs the block's removal; the checks below expect
        // air, no block entity and one master ball dropped.
        assertTrue(player.gameMode.destroyBlock(pos));
        assertTrue(level.getBlockState(pos).isAir());
        assertNull(level.getBlockEntity(pos));
        List<ItemEntity> drops = drops(level, pos);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(ball()));
        assertEquals(1, drops.get(0).getItem().getCount());

        // This spawner has no core and sits five blocks away, so its 3x3x3 drop box cannot overlap
        // the first one's.
        BlockPos empty = pos.offset(5, 0, 0);
        placeSpawner(level, empty);
        assertTrue(player.gameMode.destroyBlock(empty));
        assertTrue(drops(level, empty).isEmpty());
    }

    @Test
    void trialTrainerKeepsItsRunOwnerAndSpawnerThroughASave() {
        MinecraftServer server = TestHost.start();
        ServerPlayer owner = TestHost.join(server, "Ash");
        ServerPlayer other = server.getPlayerList().join("Misty");
        BlockPos pos = new BlockPos(0, 64, 5);
        TrialTrainerEntity trainer = ModEntities.TRIAL_TRAINER.get().create(server.overworld());
        trainer.configure(UUID.randomUUID(), owner.getUUID(), pos, 0);
        TrialTrainerEntity reloaded = ModEntities.TRIAL_TRAINER.get().create(server.overworld());
        // Round trip through the entity's save tag, without its type id, into a second entity; the
        // position check shows the spawner position survived.
        reloaded.load(trainer.saveWithoutId(new CompoundTag()));
        assertEquals(pos, reloaded.getSpawnerPos());
        // The owner's click is taken for the run (ended here, so nothing starts); another player's passes.
        assertEquals(InteractionResult.PASS, other.interactOn(reloaded, InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.CONSUME, owner.interactOn(reloaded, InteractionHand.MAIN_HAND));
    }

    @Test
    void bossTrialPartyRefusedForAFaintedPokemonIsLeftUnchanged() {
        MinecraftServer server = TestHost.start();
        ServerPlayer owner = TestHost.join(server, "Ash");
        ServerLevel level = server.overworld();
        // Takes the first boss entry from the manager, so at least one must be loaded.
        BossPokemonEntry entry = BossPokemonManager.entries().get(0);
        // A one-wave run owned by Ash at the world origin, built from that entry's instantiated
        // properties.
        BossTrialRun run = new BossTrialRun(level.dimension(), BlockPos.ZERO, owner.getUUID(), List.of(
                new BossTrialRun.WavePlan(entry, 0, 32, null, null, entry.instantiateProperties(), null, null)), 0, 0L);
        // Three level-50 party members, created with the tower test's helper.
        TowerRunTest.party(owner, "gengar level=50", "gengar level=50", "garchomp level=50");
        List<Pokemon> party = Cobblemon.INSTANCE.getStorage().getParty(owner).toGappyList();
        // Faints the third member: index 2 of the gappy list is the third party slot.
        party.get(2).setCurrentHealth(0);
        TrialBattleHelper.Result result = TrialBattleHelper.startTrainerBattle(level, run, owner,
                ModEntities.TRIAL_TRAINER.get().create(level));
        assertEquals(TrialBattleHelper.Failure.PLAYER_PARTY, result.failure());
        // All three levels are still 50 after the refusal.
        assertEquals(List.of(50, 50, 50), party.subList(0, 3).stream().map(Pokemon::getLevel).toList());
    }
}
