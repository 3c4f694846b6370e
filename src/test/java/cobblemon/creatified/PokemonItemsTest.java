/*
 * Uses the mod's Pokémon items on Pokémon sent out by joined players. Each test checks the moves
 * learned, ball changes, item consumption, chat and action-bar text, sounds and particle packets.
 * The helpers create a Pokémon from a properties string, add it to a player's party and send it
 * out, then put a stack in the main hand and interact with the entity, the path a right-click
 * takes. Further tests cover the swapper crafting recipes, the ball selection payload, the boss
 * spawner item with shipped and disabled boss data, and public helper classes.
 */
package cobblemon.creatified;

import static org.junit.jupiter.api.Assertions.*;

import cobblemon.creatified.datacomponent.ModComponents;
import cobblemon.creatified.item.ModItems;
import cobblemon.creatified.network.PokeballSelectionPacket;
import cobblemon.creatified.spawner.*;
import cobblemon.creatified.util.*;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.*;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.effect.SpawnSnowstormEntityParticlePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.io.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.sounds.*;
import net.minecraft.world.*;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.Test;

class PokemonItemsTest {
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /**
     * Always reads from the cobblemon namespace, so ids here are given without a prefix.
     */
    static Item item(String id) { return BuiltInRegistries.ITEM.get(ResourceLocation.parse("cobblemon:" + id)); }

    static PokemonEntity owned(ServerPlayer player, String props) {
        Pokemon pokemon = PokemonProperties.parse(props).create();
        Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
        // Adding to the party before sendOut makes the player the owner, which the ownership
        // checks in the items compare against.
        return pokemon.sendOut(player.serverLevel(), player.position());
    }

    static InteractionResult use(ServerPlayer player, ItemStack stack, PokemonEntity target) {
        player.setItemInHand(MAIN, stack);
        // The stack put in hand is the same object the test keeps, so any count change made by the
        // item shows on it directly.
        return player.interactOn(target, MAIN);
    }

    static String last(List<Component> log) { return log.get(log.size() - 1).getString(); }

    static Set<String> names(Iterable<?> moves) {
        Set<String> out = new HashSet<>();
        // Move sets hold Move and benches hold BenchedMove, so both are reduced to template names
        // for comparison.
        for (Object m : moves) out.add(m instanceof Move mv ? mv.getName() : ((BenchedMove) m).getMoveTemplate().getName());
        return out;
    }

    static String ball(PokemonEntity e) { return e.getPokemon().getCaughtBall().getName().toString(); }

    /**
     * Compares sound events by identity against the level's recorded sounds.
     */
    static boolean played(Level level, SoundEvent sound) { return level.soundLog.stream().anyMatch(s -> s.sound() == sound); }

    @Test
    void moveIndexBenchesEveryNewLegalMoveOnce() {
        MinecraftServer server = TestHost.start();
        ServerPlayer bob = TestHost.join(server, "Bob"), alice = TestHost.join(server, "Alice");
        bob.teleportTo(alice.getX() + 100, alice.getY(), alice.getZ());
        PokemonEntity bulba = owned(alice, "bulbasaur level=5");
        // Toxic is benched in advance, so it appears in the final bench but not in the recall
        // message, which lists only moves that were new.
        bulba.getPokemon().getBenchedMoves().add(new BenchedMove(Moves.getByName("toxic"), 0));
        // The packet record is shared, so it is cleared to leave only this test's particles.
        SpawnSnowstormEntityParticlePacket.SENT.clear();

        ItemStack index = new ItemStack(ModItems.MOVE_INDEX.get(), 2);
        // Bob does not own the Pokémon, so the use fails and both items remain.
        assertFalse(use(bob, index, bulba).consumesAction());
        assertEquals("You can only use this on your own Pokémon.", last(bob.chatLog));
        assertEquals(2, index.getCount());

        // Seven new legal moves are benched and named, while the active set stays tackle and
        // growl; one index is used up.
        assertTrue(use(alice, index, bulba).consumesAction());
        assertEquals("Bulbasaur can now recall: Vine Whip, Razor Leaf, Giga Drain, Solar Beam, Sludge Bomb, Protect, Body Slam",
                last(alice.chatLog));
        assertEquals(Set.of("vinewhip", "razorleaf", "gigadrain", "solarbeam", "toxic", "sludgebomb", "protect", "bodyslam"),
                names(bulba.getPokemon().getBenchedMoves()));
        assertEquals(Set.of("tackle", "growl"), names(bulba.getPokemon().getMoveSet()));
        assertEquals(1, index.getCount());
        assertTrue(played(alice.level(), SoundEvents.TOTEM_USE));
        // Each expected packet string is the player's UUID, the entity id and then the effect id,
        // which starts with cobblemon:.
        String at = alice.getUUID() + " " + bulba.getId() + " cobblemon:";
        // Exactly two particle packets go out, both to Alice and aimed at the Bulbasaur, in the
        // order shiny_ring then evo_sparkleburst.
        assertEquals(List.of(at + "shiny_ring", at + "evo_sparkleburst"), SpawnSnowstormEntityParticlePacket.SENT.stream()
                .map(s -> s.playerId() + " " + s.packet().getSourceEntityId() + " " + s.packet().getEffectId()).toList());

        // A second use finds nothing new, so it is refused and the count stays at 1.
        assertFalse(use(alice, index, bulba).consumesAction());
        assertEquals("Bulbasaur has no new moves to learn.", last(alice.chatLog));
        assertEquals(1, index.getCount());

        // With instabuild set, a successful use leaves the stack at 1 instead of taking the last
        // item.
        alice.getAbilities().instabuild = true;
        assertTrue(use(alice, index, owned(alice, "squirtle level=5")).consumesAction());
        assertEquals(1, alice.getMainHandItem().getCount());
    }

    @Test
    void mysteryTmTeachesOneNewLegalMove() {
        MinecraftServer server = TestHost.start();
        ServerPlayer alice = TestHost.join(server, "Alice");
        ItemStack tm = new ItemStack(ModItems.MYSTERY_TM.get(), 3);

        // A fresh Bulbasaur knows tackle and growl, so one new move fills a third slot.
        PokemonEntity free = owned(alice, "bulbasaur level=5");
        assertTrue(use(alice, tm, free).consumesAction());
        Set<String> moves = names(free.getPokemon().getMoveSet());
        assertEquals(3, moves.size());
        moves.removeAll(Set.of("tackle", "growl"));
        String learned = moves.iterator().next();
        // The learned move must be legal for the form, and it is also placed on the bench.
        assertTrue(free.getPokemon().getForm().getMoves().getAllLegalMoves().contains(Moves.getByName(learned)), learned);
        assertEquals(Set.of(learned), names(free.getPokemon().getBenchedMoves()));
        String shown = Moves.getByName(learned).getDisplayName().getString();
        assertEquals("Bulbasaur learned " + shown + " from the Mystery TM!", last(alice.chatLog));
        assertEquals("Bulbasaur learned " + shown + "!", last(alice.actionBarLog));
        assertEquals(2, tm.getCount());

        // With all four slots taken, the set stays at four: exactly one of the old moves gives way
        // to the new one, which is also benched.
        PokemonEntity full = owned(alice, "bulbasaur level=5 moves=tackle,growl,vinewhip,razorleaf");
        assertTrue(use(alice, tm, full).consumesAction());
        Set<String> now = names(full.getPokemon().getMoveSet());
        assertEquals(4, now.size());
        now.removeAll(Set.of("tackle", "growl", "vinewhip", "razorleaf"));
        assertEquals(1, now.size());
        assertTrue(names(full.getPokemon().getBenchedMoves()).containsAll(now));

        // Benching every legal move leaves nothing new, so the TM is refused; the count falls 3 to
        // 2 to 1 over the two successful uses and stays there.
        PokemonEntity done = owned(alice, "bulbasaur level=5");
        BenchedMoves all = new BenchedMoves();
        done.getPokemon().getForm().getMoves().getAllLegalMoves().forEach(t -> all.add(new BenchedMove(t, 0)));
        done.getPokemon().setBenchedMoves$common(all);
        assertFalse(use(alice, tm, done).consumesAction());
        assertEquals("This Pokémon has no new moves to learn.", last(alice.chatLog));
        assertEquals(1, tm.getCount());
    }

    @Test
    void swapperRecipesChargeTheTokenAndSwapTheBall() {
        MinecraftServer server = TestHost.start();
        ServerPlayer alice = TestHost.join(server, "Alice"), bob = TestHost.join(server, "Bob");
        ServerLevel level = server.overworld();
        ItemStack token = new ItemStack(ModItems.POKEBALL_SWAPPER_TOKEN.get());
        ItemStack great = new ItemStack(item("great_ball"));
        // A 2 by 1 grid with the token on the left and the Great Ball on the right.
        CraftingInput grid = CraftingInput.of(2, 1, List.of(token, great));
        var recipes = server.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING);
        assertEquals(2, recipes.size());
        assertTrue(server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, level).isPresent());
        ItemStack charged = ItemStack.EMPTY;
        // Both loaded recipes must match this grid and produce the same charged token, target
        // ball, foil and name suffix.
        for (var recipe : recipes) {
            assertTrue(recipe.value().matches(grid, level));
            charged = recipe.value().assemble(grid, level.registryAccess());
            assertTrue(charged.get(ModComponents.SWAPPER_CHARGED.get()));
            assertEquals(ResourceLocation.parse("cobblemon:great_ball"), charged.get(ModComponents.SWAPPER_TARGET_BALL.get()));
            assertTrue(charged.hasFoil());
            assertTrue(charged.getHoverName().getString().endsWith(" [Great Ball]"));
            // Any third item, even a second Great Ball, stops both recipes from matching the 3 by
            // 1 grid.
            for (ItemStack extra : List.of(new ItemStack(Items.STICK), great.copy())) {
                assertFalse(recipe.value().matches(CraftingInput.of(3, 1, List.of(token, great, extra)), level));
            }
        }

        // Both Pikachu start in a Poké Ball, as the checks below show.
        PokemonEntity mine = owned(alice, "pikachu"), theirs = owned(bob, "pikachu");
        ItemStack unknown = charged.copy();
        unknown.set(ModComponents.SWAPPER_TARGET_BALL.get(), ResourceLocation.parse("cobblemon:no_such_ball"));
        // Each case is checked on its own: an uncharged token and one naming an unknown ball each
        // show their message and are not used up.
        Map.of(token, "not_charged", unknown, "failed").forEach((stack, key) -> {
            use(alice, stack, mine);
            assertEquals(Component.translatable("msg.cobblemoncreatified.swapper." + key).getString(), last(alice.actionBarLog));
            assertEquals(1, stack.getCount());
        });
        // Using the token on another player's Pokémon leaves both that ball and the token
        // unchanged.
        use(alice, charged, theirs);
        assertEquals("You can only swap the ball of your own Pokémon.", last(alice.actionBarLog));
        assertEquals("cobblemon:poke_ball", ball(theirs));
        assertEquals(1, charged.getCount());

        // A successful swap uses up the single charged token.
        use(alice, charged, mine);
        assertEquals("The Pokémon's ball has been swapped.", last(alice.actionBarLog));
        assertEquals("cobblemon:great_ball", ball(mine));
        assertTrue(charged.isEmpty());
    }

    @Test
    void ballSelectionPayloadSetsTheCaughtBallFromASlot() {
        MinecraftServer server = TestHost.start();
        ServerPlayer bob = TestHost.join(server, "Bob"), alice = TestHost.join(server, "Alice");
        PokemonEntity mine = owned(alice, "pikachu"), theirs = owned(bob, "pikachu");
        // Slot 5 holds three Ultra Balls and slot 6 a stick, which is not a ball.
        alice.getInventory().setItem(5, new ItemStack(item("ultra_ball"), 3));
        alice.getInventory().setItem(6, new ItemStack(Items.STICK));

        // Out-of-range slots 99 and -1, the stick in 6, the empty slot 7, and slot 5 sent for
        // another player's Pokémon all leave balls and counts alone and play no chime.
        for (int slot : new int[]{99, -1, 6, 7}) PokeballSelectionPacket.sendToServer(mine.getId(), slot);
        PokeballSelectionPacket.sendToServer(theirs.getId(), 5);
        assertEquals(3, alice.getInventory().getItem(5).getCount());
        assertEquals(ball(theirs), ball(mine));
        assertEquals("cobblemon:poke_ball", ball(theirs));
        assertFalse(played(alice.level(), SoundEvents.AMETHYST_BLOCK_CHIME));

        // A separate InventoryMenu is opened so the final check can show that handling the payload
        // put the player back on the inventory menu.
        alice.containerMenu = new InventoryMenu(alice.getInventory(), false, alice);
        PokeballSelectionPacket.sendToServer(mine.getId(), 5);
        // One tick passes before checking, so work the handler schedules on the server has run.
        TestHost.tick(server, 1);
        assertEquals("cobblemon:ultra_ball", ball(mine));
        // One Ultra Ball is taken: 3 becomes 2.
        assertEquals(2, alice.getInventory().getItem(5).getCount());
        assertTrue(played(alice.level(), SoundEvents.AMETHYST_BLOCK_CHIME));
        assertSame(alice.inventoryMenu, alice.containerMenu);
    }

    static List<PokemonEntity> pokemon(ServerLevel level) {
        // Collects every PokemonEntity in the level, in the order the level lists them.
        return level.allEntities().stream().filter(PokemonEntity.class::isInstance).map(PokemonEntity.class::cast).toList();
    }

    @Test
    void bossSpawnerItemSpawnsALoadedBossAtLevel150() {
        MinecraftServer server = TestHost.start();
        ServerPlayer alice = TestHost.join(server, "Alice");
        ServerLevel level = server.overworld();
        ItemStack spawner = new ItemStack(ModItems.TRIAL_BOSS_SPAWNER.get());
        alice.setItemInHand(MAIN, spawner);

        // Using the item in the air spawns a level-150 boss at the player's position, with a
        // species taken from one of the loaded boss entries.
        alice.gameMode.useItem(alice, level, spawner, MAIN);
        List<PokemonEntity> spawned = pokemon(level);
        assertEquals(1, spawned.size());
        assertEquals(150, spawned.get(0).getPokemon().getLevel());
        assertEquals(alice.position(), spawned.get(0).position());
        String species = "cobblemon:" + spawned.get(0).getPokemon().getSpecies().getName();
        assertTrue(BossPokemonManager.entries().stream().anyMatch(e -> e.instantiateProperties().getSpecies().equals(species)));

        BlockPos floor = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        // Clicking the top of stone at y 64 spawns on the block above, at its centre: x 0.5, y 64
        // + 1 + 0.5 = 65.5, z 0.5.
        alice.gameMode.useItemOn(alice, level, spawner, MAIN, new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false));
        spawned = pokemon(level);
        assertEquals(2, spawned.size());
        assertEquals(new Vec3(0.5, 65.5, 0.5), spawned.get(1).position());
        // Two spawns later, the spawner item is still there with count 1.
        assertEquals(1, spawner.getCount());
        // The client claims a click on a block, so it sends no item use that would spawn a second boss.
        var client = Minecraft.getInstance().player;
        client.setItemInHand(MAIN, spawner.copy());
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false);
        assertTrue(client.getMainHandItem().useOn(new UseOnContext(client, MAIN, hit)).consumesAction());

        // A world datapack turns every shipped entry off: the item only warns.
        List<String> files = new ArrayList<>();
        // For every boss_pokemon file the server loaded, a world datapack file with the same
        // namespace and path sets enabled to false; the list alternates path then JSON as
        // TestHost.start expects.
        server.getResourceManager().listResources("boss_pokemon", id -> true).keySet().forEach(id -> {
            files.add("world/datapacks/off/data/" + id.getNamespace() + "/" + id.getPath());
            files.add("{\"enabled\": false}");
        });
        server = TestHost.start(files.toArray(String[]::new));
        alice = TestHost.join(server, "Alice");
        assertFalse(BossPokemonManager.hasEntries());
        // The warning is written to standard error, so System.err is swapped for a buffer around
        // the one use and restored before the assertions.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        alice.gameMode.useItem(alice, server.overworld(), spawner, MAIN);
        System.setErr(err);
        assertTrue(log.toString().contains("No boss properties available to spawn."));
        assertTrue(pokemon(server.overworld()).isEmpty());
    }

    @Test
    void publicHelpersWorkOnStandInPokemon() {
        MinecraftServer server = TestHost.start();
        ServerPlayer alice = TestHost.join(server, "Alice");
        // The held stick lets getHeldItem be checked against a known item.
        PokemonEntity chomp = owned(alice, "garchomp level=50 held_item=minecraft:stick");
        Pokemon p = chomp.getPokemon();

        // A player is not a Cobblemon Pokémon entity, so this returns false.
        assertFalse(CobblemonHooks.isCobblemonPokemon(alice));
        int before = p.getExperience();
        // The experience still needed is the total for level 51 minus the current experience.
        assertEquals(p.getExperienceForLevel(51) - before, CobblemonHooks.xpToNextLevel(chomp));
        assertEquals(500, CobblemonHooks.addPokemonExperience(chomp, 500));
        // A negative amount adds nothing and reports 0.
        assertEquals(0, CobblemonHooks.addPokemonExperience(chomp, -5));
        assertFalse(CobblemonHooks.isAtMaxLevel(chomp));
        assertEquals(Items.STICK, CobblemonHooks.getHeldItem(chomp).getItem());

        // Moves resolve from a display name with spaces or from a namespaced id with underscores;
        // an unknown name gives null.
        assertEquals("dragonclaw", RegistryResolver.resolveMove("Dragon Claw", "test").getName());
        assertEquals("stoneedge", RegistryResolver.resolveMove("cobblemon:stone_edge", "test").getName());
        assertNull(RegistryResolver.resolveMove("not a move", "test"));
        assertEquals("roughskin", RegistryResolver.resolveAbility("Rough_Skin", "test").getName());

        // defaultBoss returns a new object on each call, so changing one copy's aspects leaves the
        // next call with only alpha.
        PokemonProperties boss = PokemonBossPresets.defaultBoss();
        boss.getAspects().add("changed");
        assertEquals(Set.of("alpha"), PokemonBossPresets.defaultBoss().getAspects());
        var priority = p.getAbility().getPriority();
        // The preset's ability, roughskin, is forced onto the Pokémon while its ability priority
        // stays as before.
        CombatPropertyHelper.enforceConfiguredAbility(boss, p, "test");
        assertEquals("roughskin", p.getAbility().getName());
        assertEquals(priority, p.getAbility().getPriority());
        boss.setMoves(List.of("earthquake", "", "nonsense", "swords_dance", "protect"));
        CombatPropertyHelper.enforceConfiguredMoves(boss, p, "test");
        // Of the five names, earthquake stays first and swords_dance resolves to swordsdance last;
        // the blank and unknown entries are not kept, dig and crunch fill those places, and
        // protect does not fit into four slots.
        assertEquals(List.of("earthquake", "dig", "crunch", "swordsdance"), p.getMoveSet().getMoves().stream().map(Move::getName).toList());
    }
}
