/*
 * Tests tower runs started by using a tower key on the trial spawner at POS. setUp writes the boss
 * file, places the spawner and uses a master ball on it, which a second spawner lacks in the
 * core_required refusal. It also gives Ash a valid party. Tests then drive battles through
 * standinWin and standinFlee and advance time with TestHost.tick. Checks read title packets, the
 * action bar and chat logs, TowerRunManager and the battle registry; runs and battles sit in
 * static registries, so endLingeringRuns stops them after every test.
 */
package cobblemon.creatified;

import static org.junit.jupiter.api.Assertions.*;

import cobblemon.creatified.block.ModBlocks;
import cobblemon.creatified.client.tower.TowerClientState;
import cobblemon.creatified.item.ModItems;
import cobblemon.creatified.item.TowerKeyItem;
import cobblemon.creatified.spawner.tower.TowerRunManager;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.actor.NPCBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Tower runs (J4-J7, J24 run part, J29 server half) driven through the spawner block and the battle stand-in. */
class TowerRunTest {
    /**
     * The spawner's position; one ending teleports Ash to (0, 64, 28), 25 blocks away, which stops
     * the run.
     */
    static final BlockPos POS = new BlockPos(0, 64, 3);
    // Every datapack boss id is replaced by a level-50 Lucario with a configured ability and moves. Two far
    // heavier entries allow mega evolution or dynamax: the tower never picks them.
    static final String BOSSES = Stream.of("charizard", "blastoise", "gyarados", "venusaur")
            .map(s -> "{\"id\":\"cobblemoncreatified:" + s + "\",\"properties\":{\"species\":\"lucario\",\"level\":50,"
                    + "\"ability\":\"justified\",\"moves\":[\"closecombat\",\"protect\"]}}")
            .collect(Collectors.joining(",", "{\"entries\":[", ","))
            + Stream.of("allowMega", "allowDynamax").map(g -> "{\"id\":\"test:" + g + "\",\"weight\":1000,\"extras\":{\"" + g
                    + "\":true},\"properties\":{\"species\":\"charizard\"}}").collect(Collectors.joining(",", "", "]}"));
    /**
     * Set by setUp before each test; offlinePlayersBoxesDropAtBlock replaces server and level with
     * a second world.
     */
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer ash;

    @BeforeEach
    void setUp() {
        server = TestHost.start("cobblemoncreatified/boss_pokemon/bosses.json", BOSSES);
        level = server.overworld();
        ash = TestHost.join(server, "Ash");
        level.setBlockAndUpdate(POS, ModBlocks.POKEMON_TRIAL_SPAWNER.get().defaultBlockState());
        // The master ball is used on the spawner before any key.
        use(ash, new ItemStack(CobblemonItems.MASTER_BALL));
        // Two Gengar and a Garchomp, all at level 100 since party adds the level.
        party(ash, "gengar", "gengar", "garchomp");
    }

    /** Runs and battles are kept in static registries: end the test players' ones, so a failure can't leak into later tests. */
    @AfterEach
    void endLingeringRuns() {
        // Ash is added even when she has already left the player list, so her run is still
        // stopped; other joined players, such as Misty, are cleaned up too.
        Stream.concat(server.getPlayerList().getPlayers().stream(), Stream.of(ash)).forEach(p -> {
            // The battle is fled before the player leaves, and stop runs last for a run whose own
            // ending failed.
            if (battle(p) != null) battle(p).standinFlee();
            server.getPlayerList().leave(p);
            TowerRunManager.stop(p.getUUID()); // a run whose own ending failed
        });
    }

    @Test
    void keyStartsRunAndFirstBattle() {
        ItemStack key = new ItemStack(ModItems.TOWER_KEY.get());
        // The key is used on the spawner and one use is taken from it, leaving 2.
        assertEquals(InteractionResult.CONSUME, use(ash, key));
        assertEquals(2, TowerKeyItem.getUses(key));
        // The battle only starts on the next server tick, not during the use.
        assertNull(battle(ash));
        TestHost.tick(server, 1);
        PokemonBattle battle = battle(ash);
        // The opponent is the sole NPC actor on side 2.
        NPCEntity npc = ((NPCBattleActor) battle.getSide2().getActors().get(0)).getEntity();
        assertEquals("Tower", npc.getName().getString());
        assertTrue(npc.isInvisible());
        assertEquals(3, npc.getParty().occupied());
        for (BattlePokemon mon : battle.getSide2().getActors().get(0).getPokemonList()) {
            Pokemon p = mon.getOriginalPokemon();
            assertEquals("lucario", p.getSpecies().getName());
            // The boss file says level 50, yet battle 1 fields level 100, so the tower sets the
            // level itself; five wins later the opponent is at 110, 2 levels per battle.
            assertEquals(100, p.getLevel());
            assertEquals("justified", p.getAbility().getName());
            assertEquals("closecombat", p.getMoveSet().getMoves().get(0).getTemplate().getName());
        }
        assertTrue(said(ash.actionBarLog, "bag_disabled"));
        assertTrue(said(ash.chatLog, "tower.status"));
        assertTrue(level.soundLog.stream().anyMatch(s -> s.source() == SoundSource.RECORDS));
        assertEquals(List.of("BATTLE #1"), titles(ash));
        assertFalse(TowerClientState.isTowerBattleActive());
        TestHost.tick(server, 1); // the battle start reaches the mod one tick later
        assertTrue(TowerClientState.isTowerBattleActive());
        // 60 ticks after the key use in all, the points title hasn't been sent; by 62 it has.
        TestHost.tick(server, 58);
        assertFalse(titles(ash).contains("CURRENT POINTS: 0"));
        TestHost.tick(server, 2);
        assertEquals("CURRENT POINTS: 0", titles(ash).get(titles(ash).size() - 1));
    }

    @Test
    void refusalsStartNothing() {
        // A second spawner without a master ball refuses with core_required.
        level.setBlockAndUpdate(POS.east(), ModBlocks.POKEMON_TRIAL_SPAWNER.get().defaultBlockState());
        refused("core_required", POS.east(), key(3), p -> {});
        refused("key_empty", POS, key(0), p -> {});
        // Each refusal below breaks one party rule: two members, a level-99 member, one at 1 HP, a
        // legendary.
        refused("exactly 3", p -> party(p, "gengar", "gengar"));
        refused("level 100", p -> party(p, "gengar", "gengar", "lucario level=99"));
        refused("full HP", p -> Cobblemon.INSTANCE.getStorage().getParty(p).get(0).setCurrentHealth(1));
        refused("no_legendary", p -> party(p, "gengar", "gengar", "mewtwo"));
        // Misty joins without a client and starts her own run at POS, so Ash's use is refused as
        // busy.
        ServerPlayer misty = server.getPlayerList().join("Misty");
        party(misty, "gengar", "gengar", "garchomp");
        use(misty, key(3));
        refused("tower.busy", p -> {});
    }

    @Test
    void winsScoreHealAndClimb() {
        use(ash, key(3));
        TestHost.tick(server, 2);
        for (int won = 1; won <= 5; won++) {
            Pokemon mon = Cobblemon.INSTANCE.getStorage().getParty(ash).get(0);
            // Drained to 1 HP and 0 PP so the check after the win shows the heal.
            mon.setCurrentHealth(1);
            mon.getMoveSet().getMoves().get(0).setCurrentPp(0);
            // Side 1 is Ash's, so this is a win.
            battle(ash).standinWin(battle(ash).getSide1());
            assertTrue(TowerRunManager.isActive(ash.getUUID()));
            assertFalse(TowerClientState.isTowerBattleActive());
            // 20 ticks after a win her Pokémon is healed and no battle runs; 20 more and the next
            // battle has started.
            TestHost.tick(server, 20);
            assertEquals(mon.getMaxHealth(), mon.getCurrentHealth());
            assertEquals(mon.getMoveSet().getMoves().get(0).getMaxPp(), mon.getMoveSet().getMoves().get(0).getCurrentPp());
            assertNull(battle(ash));
            TestHost.tick(server, 20);
            assertNotNull(battle(ash));
            assertEquals("BATTLE #" + (won + 1), titles(ash).get(titles(ash).size() - 1));
            TestHost.tick(server, 61);
            // The first five wins score 100 each: 100, 200 up to 500.
            assertEquals("CURRENT POINTS: " + 100 * won, titles(ash).get(titles(ash).size() - 1));
            assertTrue(TowerClientState.isTowerBattleActive());
        }
        int level = battle(ash).getSide2().getActors().get(0).getPokemonList().get(0).getOriginalPokemon().getLevel();
        assertEquals(110, level);
        battle(ash).standinWin(battle(ash).getSide1()); // level 110, streak 5: 141 points, 641 in all
        TestHost.tick(server, 41);
        battle(ash).standinFlee();
        // With 641 points, fleeing pays one uncommon and one common box and no higher tier; the
        // list runs from legendary down to common.
        assertEquals(List.of(0, 0, 0, 1, 1), Stream.of(ModItems.PRIZE_BOX_LEGENDARY_TIER, ModItems.PRIZE_BOX_EPIC_TIER,
                ModItems.PRIZE_BOX_RARE_TIER, ModItems.PRIZE_BOX_UNCOMMON_TIER, ModItems.PRIZE_BOX_COMMON_TIER)
                .map(box -> count(ash, box.get())).toList());
        ItemStack top = key(3); // the ladder stops at level 150 (battle 26 on)
        // Progress written for battle 36, with streak and points at 0; at 2 levels a battle it
        // would be level 170, but the level is held at 150.
        TowerKeyItem.writeProgress(top, ash.getUUID(), 36, 0, 0);
        use(ash, top);
        TestHost.tick(server, 1);
        assertEquals(150, battle(ash).getSide2().getActors().get(0).getPokemonList().get(0).getOriginalPokemon().getLevel());
    }

    @Test
    void everyEndingStopsRunAndPaysOut() {
        // Six endings: a loss, fleeing, running past 600 seconds of ticks, walking 25 blocks away,
        // leaving the server and breaking the spawner.
        List<Consumer<PokemonBattle>> endings = List.of(
                b -> b.standinWin(b.getSide2()),
                PokemonBattle::standinFlee,
                b -> TestHost.tick(server, 600 * 20 + 1),
                b -> { ash.teleportTo(0, 64, 28); TestHost.tick(server, 1); },
                b -> server.getPlayerList().leave(ash),
                b -> ash.gameMode.destroyBlock(POS));
        for (Consumer<PokemonBattle> ending : endings) {
            // The leave ending removes Ash, so she rejoins before the next round.
            if (ash.isRemoved()) ash = TestHost.join(server, "Ash");
            ash.teleportTo(0, 64, 0);
            use(ash, key(3));
            TestHost.tick(server, 2);
            // One win first, so every ending pays exactly one common box.
            battle(ash).standinWin(battle(ash).getSide1());
            TestHost.tick(server, 42);
            // Cleared so the stop-sound check sees only packets sent by this ending.
            ash.connection.sent.clear();
            int boxes = count(ash, ModItems.PRIZE_BOX_COMMON_TIER.get());
            ending.accept(battle(ash));
            assertFalse(TowerRunManager.isActive(ash.getUUID()));
            assertNull(battle(ash));
            assertTrue(level.getEntitiesOfClass(NPCEntity.class, new AABB(POS).inflate(30)).isEmpty());
            assertTrue(ash.connection.sent.stream().anyMatch(p -> p instanceof ClientboundStopSoundPacket));
            assertFalse(TowerClientState.isTowerBattleActive());
            List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(2),
                    e -> e.getItem().is(ModItems.PRIZE_BOX_COMMON_TIER.get()));
            // The box goes into the inventory, never onto the ground near the spawner.
            assertEquals(1, count(ash, ModItems.PRIZE_BOX_COMMON_TIER.get()) - boxes);
            assertEquals(List.of(), drops);
        }
    }

    @Test
    void offlinePlayersBoxesDropAtBlock() {
        use(ash, key(3));
        TestHost.tick(server, 2);
        battle(ash).standinWin(battle(ash).getSide1());
        // The spawner, saved mid-run, is loaded into a world Ash is not in: its run resumes and finds its player gone.
        var registries = level.registryAccess();
        // The spawner's data, saved mid-run with the world's registries.
        var saved = level.getBlockEntity(POS).saveWithoutMetadata(registries);
        // A second world where Ash never joined: once loaded, the run resumes, finds no player and
        // drops her box at the block.
        server = TestHost.start("cobblemoncreatified/boss_pokemon/bosses.json", BOSSES);
        level = server.overworld();
        level.setBlockAndUpdate(POS, ModBlocks.POKEMON_TRIAL_SPAWNER.get().defaultBlockState());
        level.getBlockEntity(POS).loadWithComponents(saved, registries);
        TestHost.tick(server, 1);
        assertFalse(TowerRunManager.isActive(ash.getUUID()));
        assertEquals(List.of(ModItems.PRIZE_BOX_COMMON_TIER.get()), level.getEntitiesOfClass(ItemEntity.class,
                new AABB(POS).inflate(1)).stream().map(e -> e.getItem().getItem()).toList());
    }

    @Test
    void pauseStoresProgressOnKeyAndResumes() {
        ItemStack key = key(3);
        use(ash, key);
        TestHost.tick(server, 2);
        // Sneak-use arms the pause; it takes effect only when the current battle ends.
        sneakUse(key);
        assertTrue(said(ash.actionBarLog, "pause_toggle_on"));
        battle(ash).standinWin(battle(ash).getSide1());
        assertFalse(TowerRunManager.isActive(ash.getUUID()));
        TowerKeyItem.StoredProgress progress = TowerKeyItem.readProgress(key).orElseThrow();
        // After one win, the key stores next battle 2, streak 1 and 100 points.
        assertEquals(List.of(2, 1, 100), List.of(progress.nextBattle(), progress.streak(), progress.points()));
        assertEquals("Tower Key - 2nd Floor", key.getHoverName().getString());
        ServerPlayer misty = server.getPlayerList().join("Misty");
        use(misty, key.copy());
        // Another player's use of the same key is refused as a mismatch.
        assertTrue(said(misty.actionBarLog, "key_mismatch"));
        // Resuming takes a use: 3 becomes 2.
        assertEquals(InteractionResult.CONSUME, use(ash, key));
        assertEquals(2, TowerKeyItem.getUses(key));
        TestHost.tick(server, 1);
        assertEquals("BATTLE #2", titles(ash).get(titles(ash).size() - 1));
        battle(ash).standinWin(battle(ash).getSide1());
        // 102 ticks after the second win the title shows 200 points.
        TestHost.tick(server, 102);
        assertEquals("CURRENT POINTS: 200", titles(ash).get(titles(ash).size() - 1));
        sneakUse(key);
        ash.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY); // the armed key put away in a chest
        battle(ash).standinWin(battle(ash).getSide1());
        ItemStack given = ash.getInventory().items.stream().filter(s -> s.is(ModItems.TOWER_KEY.get())).findFirst().orElseThrow();
        // With the armed key out of her hand, she is given a new key holding the progress: next
        // battle 4 after three wins.
        assertEquals(4, TowerKeyItem.readProgress(given).orElseThrow().nextBattle()); // a new key holds the progress
    }

    @Test
    void pauseToggledOffRunsOnAndArmedBetweenBattlesPausesAtOnce() {
        ItemStack key = key(3);
        use(ash, key);
        TestHost.tick(server, 2);
        sneakUse(key);
        // A second sneak-use disarms the pause, so the run continues after the win.
        sneakUse(key);
        assertTrue(said(ash.actionBarLog, "pause_toggle_off"));
        battle(ash).standinWin(battle(ash).getSide1());
        TestHost.tick(server, 40);
        assertTrue(TowerRunManager.isActive(ash.getUUID()));
        assertNotNull(battle(ash));
        battle(ash).standinWin(battle(ash).getSide1());
        TestHost.tick(server, 1);
        sneakUse(key); // no battle runs: the pause happens at once
        assertFalse(TowerRunManager.isActive(ash.getUUID()));
        // After two wins the key stores battle 3.
        assertEquals(3, TowerKeyItem.readProgress(key).orElseThrow().nextBattle());
    }

    @Test
    void noMedicineDuringRun() {
        use(ash, key(3));
        TestHost.tick(server, 2);
        Pokemon mon = Cobblemon.INSTANCE.getStorage().getParty(ash).get(0);
        // Sent out so the medicine can also be tried on the entity.
        PokemonEntity entity = mon.sendOut(level, new Vec3(1, 64, 1));
        mon.setCurrentHealth(10);
        for (Item item : List.of(CobblemonItems.POTION, CobblemonItems.ETHER, CobblemonItems.REMEDY,
                CobblemonItems.FULL_RESTORE, CobblemonItems.REVIVE, CobblemonItems.MOOMOO_MILK)) {
            ItemStack stack = new ItemStack(item);
            ash.setItemInHand(InteractionHand.MAIN_HAND, stack);
            // Each medicine fails both as a plain use and when used on the Pokémon; health stays
            // at 10 and the stack keeps its one item.
            assertEquals(InteractionResult.FAIL, ash.gameMode.useItem(ash, level, stack, InteractionHand.MAIN_HAND));
            assertEquals(InteractionResult.FAIL, ash.interactOn(entity, InteractionHand.MAIN_HAND));
            assertEquals(10, mon.getCurrentHealth());
            assertEquals(1, stack.getCount());
        }
        assertTrue(said(ash.actionBarLog, "no_medicine"));
        battle(ash).standinFlee();
        // Once the run ends, the last item left in hand, Moomoo Milk, works on the Pokémon and
        // raises its health from 10 to 110.
        assertEquals(InteractionResult.SUCCESS, ash.interactOn(entity, InteractionHand.MAIN_HAND));
        assertEquals(110, mon.getCurrentHealth());
    }

    // --- helpers ---

    /** Each refusal: the setup breaks one rule, the key use changes nothing and the player is told why. */
    void refused(String message, Consumer<ServerPlayer> breakRule) {
        refused(message, POS, key(3), breakRule);
    }

    void refused(String message, BlockPos pos, ItemStack key, Consumer<ServerPlayer> breakRule) {
        // The party is reset before each rule break, so one refusal's setup doesn't carry into the
        // next.
        party(ash, "gengar", "gengar", "garchomp");
        breakRule.accept(ash);
        // Cleared so only messages from this use are searched.
        ash.actionBarLog.clear();
        use(ash, key, pos);
        TestHost.tick(server, 1);
        assertTrue(said(ash.actionBarLog, message), message + " in " + ash.actionBarLog);
        assertFalse(TowerRunManager.isActive(ash.getUUID()), message);
        assertNull(battle(ash), message);
    }

    void sneakUse(ItemStack key) {
        ash.setShiftKeyDown(true);
        // Shift is released again so later uses in the test are plain.
        ash.gameMode.useItem(ash, level, key, InteractionHand.MAIN_HAND);
        ash.setShiftKeyDown(false);
    }

    InteractionResult use(ServerPlayer player, ItemStack stack) {
        return use(player, stack, POS);
    }

    InteractionResult use(ServerPlayer player, ItemStack stack, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // A hit at the block's centre on its north face.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false);
        return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, hit);
    }

    static ItemStack key(int uses) {
        ItemStack key = new ItemStack(ModItems.TOWER_KEY.get());
        TowerKeyItem.setUses(key, uses);
        return key;
    }

    static void party(ServerPlayer player, String... specs) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        // All six slots are emptied before the new members are added.
        for (int i = 0; i < 6; i++) party.set(i, null);
        // Appends " level=100" unless the spec sets a level, so "lucario level=99" stays at 99.
        for (String spec : specs) party.add(PokemonProperties.parse(spec + (spec.contains("level") ? "" : " level=100")).create());
    }

    static PokemonBattle battle(ServerPlayer player) {
        // Null when the player is in no battle.
        return BattleRegistry.getBattleByParticipatingPlayer(player);
    }

    static List<String> titles(ServerPlayer player) {
        // Title texts in the order their packets were sent to the player.
        return player.connection.sent.stream().filter(p -> p instanceof ClientboundSetTitleTextPacket)
                .map(p -> ((ClientboundSetTitleTextPacket) p).getText().getString()).toList();
    }

    static boolean said(List<Component> log, String part) {
        // Matches a translatable message by its key and any other message by its text.
        return log.stream().anyMatch(c -> (c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getString()).contains(part));
    }

    static int count(ServerPlayer player, Item item) {
        // Sums stack counts over the main inventory list only, leaving out the armour and offhand
        // slots.
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }
}
