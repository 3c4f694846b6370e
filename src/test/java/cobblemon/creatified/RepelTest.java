/*
 * Tests the repel item: sneak-use toggling, the key and cursor packets that choose which stack to
 * toggle, the placed RepelBlock powered by redstone, and cancelled wild spawns. A static
 * subscriber records each spawned Pokémon entity. blocked spawns through WildSpawner and checks
 * that a null result agrees with the entity's RepelBlocked flag. active asks ActiveRepelTracker
 * whether any repel near the player is on. FTB Teams and FTB Chunks claims decide whether a charm
 * or block covers a claimed chunk.
 */
package cobblemon.creatified;

import static org.junit.jupiter.api.Assertions.*;

import cobblemon.creatified.block.RepelBlock;
import cobblemon.creatified.item.ModItems;
import cobblemon.creatified.item.RepelBlockItem;
import cobblemon.creatified.network.RepelCursorSyncPacket;
import cobblemon.creatified.network.RepelToggleKeyPacket;
import cobblemon.creatified.network.RepelToggleParticlePacket;
import cobblemon.creatified.repel.ActiveRepelTracker;
import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.WildSpawner;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import kotlin.Unit;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** J18 to J22: the repel charm, its key and cursor packets, the placed repel block, and the wild spawns they stop. */
class RepelTest {
    /**
     * Set by the subscriber on every spawn event, including those later cancelled, and read by
     * blocked just after its own spawn.
     */
    private static PokemonEntity lastSpawn;

    static {
        // Registered once when the class loads and shared by all tests; LOWEST priority runs it
        // after higher-priority subscribers.
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(Priority.LOWEST, e -> {
            lastSpawn = (PokemonEntity) e.getEntity();
            // The event bus takes Kotlin functions, so the handler returns Unit.
            return Unit.INSTANCE;
        });
    }

    /** A wild spawn at dx, dz from the origin through the Cobblemon stand-in; true when it was cancelled as RepelBlocked. */
    private static boolean blocked(ServerLevel level, int dx, int dz) {
        // y defaults to 64, the height where player puts the player.
        return blocked(level, dx, 64, dz);
    }

    private static boolean blocked(ServerLevel level, int dx, int y, int dz) {
        // The spawn point is the block centre at dx, dz; a null entity means the spawn was
        // cancelled.
        PokemonEntity spawned = WildSpawner.spawn(level, PokemonProperties.parse("bulbasaur"), new Vec3(dx + 0.5, y, dz + 0.5));
        // Ties the two signals together: a spawn that returned null must carry RepelBlocked, and
        // one that went through must not.
        assertEquals(spawned == null, lastSpawn.getPersistentData().getBoolean("RepelBlocked"));
        return spawned == null;
    }

    private static ServerPlayer player(MinecraftServer server) {
        ServerPlayer p = TestHost.join(server, "Ash");
        // At the origin block's centre, so dx and dz in blocked are distances from her.
        p.setPos(0.5, 64, 0.5);
        return p;
    }

    private static boolean active(ServerPlayer p) {
        // Scans around her block and reports whether any active repel was found.
        return ActiveRepelTracker.scanNearbyPlayers(p.serverLevel(), p.blockPosition()).hasActive();
    }

    private static ItemStack repel() {
        return new ItemStack(ModItems.REPEL.get());
    }

    private static void useOn(ServerPlayer p, BlockPos pos, Direction face) {
        // Places stone first so the click hits a solid block; useOn with (3, 63, 3) and UP then
        // places on top, at (3, 64, 3).
        if (p.level().getBlockState(pos).isAir()) p.level().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    @Test
    void sneakUseTogglesCharmAndPlainUsePlacesBlock() {
        MinecraftServer server = TestHost.start();
        ServerPlayer p = player(server);
        ServerLevel level = p.serverLevel();
        ItemStack stack = repel();
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.setShiftKeyDown(true);
        p.gameMode.useItem(p, level, stack, InteractionHand.MAIN_HAND);
        // Sneaking switches the stack's active flag instead of placing the block.
        assertTrue(RepelBlockItem.isActive(stack));
        assertTrue(active(p));
        assertEquals("Repel: ON", p.actionBarLog.get(p.actionBarLog.size() - 1).getString());
        assertTrue(level.soundLog.stream().anyMatch(s -> s.sound() == CobblemonSounds.MEDICINE_SPRAY_USE));
        PacketDistributor.Sent sent = PacketDistributor.log.get(PacketDistributor.log.size() - 1);
        // The toggle packet reports radius 96, and the client draws one ring of 36 END_ROD
        // particles for it.
        assertTrue(sent.handled() && sent.payload() instanceof RepelToggleParticlePacket r && r.radius() == 96);
        assertEquals(36, Minecraft.getInstance().level.particleLog.stream().filter(x -> x.particle() == ParticleTypes.END_ROD).count());

        p.gameMode.useItem(p, level, stack, InteractionHand.MAIN_HAND);
        assertFalse(RepelBlockItem.isActive(stack));
        assertFalse(active(p));
        assertEquals("Repel: OFF", p.actionBarLog.get(p.actionBarLog.size() - 1).getString());

        p.setShiftKeyDown(false);
        // The redstone block sits beside (3, 64, 3), so the repel block is powered the moment it
        // is placed.
        level.setBlockAndUpdate(new BlockPos(4, 64, 3), Blocks.REDSTONE_BLOCK.defaultBlockState());
        useOn(p, new BlockPos(3, 63, 3), Direction.UP);
        assertTrue(level.getBlockState(new BlockPos(3, 64, 3)).getValue(RepelBlock.POWERED)); // powered when placed
        // Placing registers a point of interest at the block; breaking it later removes it.
        assertTrue(level.getPoiManager().getType(new BlockPos(3, 64, 3)).isPresent());
    }

    @Test
    void keyPacketTogglesThePreferredRepel() {
        MinecraftServer server = TestHost.start();
        ServerPlayer p = player(server);
        ItemStack hand = repel(), curio = repel(), cursor = repel();
        p.setItemInHand(InteractionHand.MAIN_HAND, hand);
        // Slot 0 of the curio type named charm.
        CuriosApi.getCuriosInventory(p).orElseThrow().setEquippedCurio("charm", 0, curio);
        // With nothing active, the equipped curio is chosen over the main-hand stack.
        RepelToggleKeyPacket.sendToggle();
        assertTrue(RepelBlockItem.isActive(curio));
        assertFalse(RepelBlockItem.isActive(hand));
        assertTrue(active(p));
        RepelToggleKeyPacket.sendToggle(); // the active one first: the curio goes off, the hand stays off
        assertFalse(RepelBlockItem.isActive(curio) || RepelBlockItem.isActive(hand));
        assertFalse(active(p));

        CuriosApi.getCuriosInventory(p).orElseThrow().setEquippedCurio("charm", 0, ItemStack.EMPTY);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ItemStack hotbar = repel(), inventory = repel(), offhand = repel();
        // Slot 20 lies outside the hotbar (slots 0 to 8), while 4 is in it; the order checked
        // below is hands, then hotbar, then the rest of the inventory.
        p.getInventory().items.set(20, inventory);
        p.getInventory().items.set(4, hotbar);
        p.setItemInHand(InteractionHand.OFF_HAND, offhand);
        RepelToggleKeyPacket.sendToggle(); // the hands (here the offhand) before the hotbar
        assertTrue(RepelBlockItem.isActive(offhand));
        assertFalse(RepelBlockItem.isActive(hotbar));
        p.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        RepelToggleKeyPacket.sendToggle();
        assertTrue(RepelBlockItem.isActive(hotbar));
        assertFalse(RepelBlockItem.isActive(inventory));

        p.getInventory().items.set(4, ItemStack.EMPTY);
        p.getInventory().items.set(20, ItemStack.EMPTY);
        // The stack carried on the cursor is toggled once no repel is left in a hand, curio slot
        // or inventory.
        p.containerMenu.setCarried(cursor);
        RepelToggleKeyPacket.sendToggle();
        assertTrue(RepelBlockItem.isActive(cursor));
    }

    @Test
    void cursorSyncCountsTheCarriedRepelUntilOneTickAfterClear() {
        MinecraftServer server = TestHost.start();
        ServerPlayer p = player(server);
        // A carried active repel counts at once; after a clear it still counts until one server
        // tick has passed, and reporting an inactive one doesn't count.
        RepelCursorSyncPacket.sendCursorActive(true);
        assertTrue(active(p));
        RepelCursorSyncPacket.sendCursorCleared();
        assertTrue(active(p));
        TestHost.tick(server, 1);
        assertFalse(active(p));
        RepelCursorSyncPacket.sendCursorActive(false);
        assertFalse(active(p));
    }

    @Test
    void activeCharmBlocksNearbyWildSpawns() {
        MinecraftServer server = TestHost.start();
        ServerPlayer p = player(server);
        ServerLevel level = p.serverLevel();
        ItemStack stack = repel();
        // Switched on directly and put in slot 9, outside the hotbar, where it still counts.
        RepelBlockItem.setActive(stack, true);
        p.getInventory().items.set(9, stack);
        // The spawn at 10 blocks falls within the charm's range and the one at 200 outside it; the
        // toggle packet above reported 96.
        assertTrue(blocked(level, 10, 0));
        assertFalse(blocked(level, 200, 0));

        // An owned Pokémon's spawn event goes through untouched: only wild spawns are cancelled.
        PokemonEntity owned = PokemonProperties.parse("bulbasaur").createEntity(level);
        owned.getPokemon().setOwnerUUID$common(p.getUUID());
        owned.moveTo(10.5, 64, 0.5);
        SpawnEvent<PokemonEntity> event = new SpawnEvent<>(owned);
        CobblemonEvents.POKEMON_ENTITY_SPAWN.post(event);
        assertFalse(event.isCanceled());

        // The chunk holding (40, 64, 0) is claimed by another team, so her charm doesn't cover it
        // until she joins that team.
        Team other = FTBTeamsAPI.api().getManager().createTeam("rivals");
        FTBChunksAPI.api().getManager().claim(new ChunkDimPos(level, new BlockPos(40, 64, 0)), other);
        assertFalse(blocked(level, 40, 0));
        FTBTeamsAPI.api().getManager().joinTeam(p, other); // the claim's own team keeps its repel
        assertTrue(blocked(level, 40, 0));

        // a player is dropped once the only active repel she held is placed, not while one is left
        p.setItemInHand(InteractionHand.MAIN_HAND, repel());
        p.setShiftKeyDown(true);
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND); // switched on
        p.setShiftKeyDown(false);
        useOn(p, new BlockPos(0, 63, -30), Direction.UP); // placed, unpowered
        // After she places one switched-on repel, unpowered, the active stack in slot 9 still
        // protects her.
        TestHost.tick(server, 20);
        assertTrue(blocked(level, 10, 0));
        p.getInventory().items.set(9, ItemStack.EMPTY);
        // Now she places a copy of her only remaining active repel; her hand empties, and one tick
        // later she no longer counts.
        p.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
        useOn(p, new BlockPos(5, 63, -30), Direction.UP);
        assertTrue(p.getMainHandItem().isEmpty());
        TestHost.tick(server, 1); // the emptied slot is reported at once, before any rescan
        assertFalse(blocked(level, 10, 0));

        // A second server whose config disables repels: the tracker still reports the charm
        // active, yet spawns go through.
        MinecraftServer off = TestHost.start("config/cobblemoncreatified-repel.toml", "enableRepel = false\n");
        ServerPlayer q = player(off);
        q.getInventory().items.set(9, stack.copy());
        assertTrue(active(q));
        assertFalse(blocked(q.serverLevel(), 10, 0));
    }

    @Test
    void poweredRepelBlockBlocksSpawnsInItsSquareAndShowsItsState() {
        MinecraftServer server = TestHost.start();
        ServerPlayer p = player(server);
        ServerLevel level = p.serverLevel();
        BlockPos pos = new BlockPos(0, 64, 0);
        // She stands 100 blocks south of the block, so any spawn stopped near the origin is
        // stopped by the block itself.
        p.setPos(0.5, 64, 100.5);
        Team home = FTBTeamsAPI.api().getManager().createTeam("home");
        FTBTeamsAPI.api().getManager().joinTeam(p, home);
        p.setItemInHand(InteractionHand.MAIN_HAND, repel());
        useOn(p, pos.below(), Direction.UP);
        // Unpowered, the placed block stops nothing.
        assertFalse(blocked(level, 10, 0));

        level.setBlockAndUpdate(pos.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertTrue(level.getBlockState(pos).getValue(RepelBlock.POWERED));
        assertTrue(blocked(level, 10, 0));
        // The area is a square: at dx 64, dz 64 a spawn is blocked, while dx 65 is not, though
        // (40, 40) and the corner both lie beyond 64 blocks in a straight line.
        assertTrue(blocked(level, 40, 40));
        assertTrue(blocked(level, 64, 64)); // the square's corner
        assertTrue(blocked(level, 50, 45 + 64, 0)); // within zoneSize above, beyond placedRadius in 3D
        assertFalse(blocked(level, 65, 0));
        // 49 blocks above is outside the zone, while 45 above is inside.
        assertFalse(blocked(level, 0, 49 + 64, 0));
        // the block keeps its placer's team: it covers that team's claims, not another team's
        FTBChunksAPI.api().getManager().claim(new ChunkDimPos(level, new BlockPos(10, 64, 0)), home);
        FTBChunksAPI.api().getManager().claim(new ChunkDimPos(level, new BlockPos(40, 64, 40)),
                FTBTeamsAPI.api().getManager().createTeam("rivals"));
        // The home-claimed chunk stays covered and the rival-claimed one does not.
        assertTrue(blocked(level, 10, 0));
        assertFalse(blocked(level, 40, 40));
        TestHost.tick(server, 1);
        // One tick after the block was powered, the level's last sound is the chime.
        assertEquals(SoundEvents.AMETHYST_BLOCK_CHIME, level.soundLog.get(level.soundLog.size() - 1).sound());

        useOn(p, pos, Direction.UP); // empty hand: range rings on
        p.setShiftKeyDown(true);
        useOn(p, pos, Direction.UP); // sneaking: smoke on
        assertTrue(level.getBlockState(pos).getValue(RepelBlock.SHOWING_RANGE) && level.getBlockState(pos).getValue(RepelBlock.SMOKE_ENABLED));
        level.particleLog.clear();
        TestHost.tick(server, 40);
        // 40 ticks give 2 CLOUD particles, one every 20 ticks.
        assertEquals(2, level.particleLog.stream().filter(x -> x.particle() == ParticleTypes.CLOUD).count());
        // 9 rings of 36: one redraw right after the switch, then one every 10 ticks
        assertEquals((1 + 4) * 9 * 36, level.particleLog.stream().filter(x -> x.particle() == ParticleTypes.END_ROD).count());

        level.removeBlock(pos.east(), false);
        TestHost.tick(server, 1);
        // Removing the redstone plays the extinguish sound one tick later, and the whole square
        // stops blocking.
        assertEquals(SoundEvents.FIRE_EXTINGUISH, level.soundLog.get(level.soundLog.size() - 1).sound());
        assertFalse(blocked(level, 10, 0) || blocked(level, 64, 64));

        p.gameMode.destroyBlock(pos);
        // Breaking the block removes its point of interest.
        assertTrue(level.getPoiManager().getType(pos).isEmpty());
    }
}
