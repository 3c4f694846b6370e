/*
 * Checks behaviour that exists only once the mod's mixins are applied to Cobblemon classes, the
 * RCT client task queue and the item renderer. A tower battle started from a trial spawner flags
 * the player's actor so bag items are refused at three points, and it caps the opposing Pokémon's
 * level. While such a battle lasts, client tasks run at once. Poké Ball items are drawn with GUI
 * models. An after-each hook confirms the agent loaded the mod's mixin config and logged no
 * errors, so any test also fails if a mixin did not apply. A plain NPC battle shows bag items
 * still heal outside a tower run.
 */
package cobblemon.creatified;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import cobblemon.creatified.block.ModBlocks;
import cobblemon.creatified.item.ModItems;
import cobblemon.creatified.util.TrialBattleBagRestrictionHolder;
import cobblemon.creatified.util.TrialLevelCapHolder;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BagItem;
import com.cobblemon.mod.common.battles.BagItemActionResponse;
import com.cobblemon.mod.common.battles.BattleBuilder;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.interpreter.instructions.BagItemInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.gitlab.srcmc.rctapi.client.ClientTasks;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.mixin.StandinMixinAgent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MixinTest {
    @AfterEach
    void mixinsAppliedWithoutError() {
        // Comparing errors() with an empty list makes a failure print every recorded mixin error.
        assertTrue(StandinMixinAgent.configs().contains("cobblemoncreatified.mixins.json"), "agent not running");
        assertEquals(List.of(), StandinMixinAgent.errors());
    }

    /** Three full-HP level-100 Pokémon in the party, a spawner with a core, the tower key used on it, two ticks. */
    private static PokemonBattle startTowerBattle(MinecraftServer server, ServerPlayer player) {
        // The party is filled before the spawner is placed and used, so the tower battle has three
        // level-100 Pokémon to send out.
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (String species : List.of("snorlax", "garchomp", "lucario")) {
            party.add(PokemonProperties.parse(species + " level=100").create());
        }
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        // Flag 3 updates neighbours and sends the change to clients, the usual flag for placing a
        // block.
        player.level().setBlock(pos, ModBlocks.POKEMON_TRIAL_SPAWNER.get().defaultBlockState(), 3);
        use(player, new ItemStack(CobblemonItems.MASTER_BALL), pos);
        use(player, new ItemStack(ModItems.TOWER_KEY.get()), pos);
        // Two ticks let the spawner start the battle; the lookup returns null if none was
        // registered for the player, which the caller reports along with the action-bar log.
        TestHost.tick(server, 2);
        return BattleRegistry.getBattleByParticipatingPlayer(player);
    }

    private static void use(ServerPlayer player, ItemStack stack, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit targets the top face at the block's centre, as a right-click on the block from
        // above would.
        player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Hurts the actor's lead, picks a potion for it through setActionResponses; returns the HP it got back. */
    private static int pickPotion(BattleActor actor) {
        // Halving HP first leaves room for a 20 HP potion to show as a gain; at full HP an allowed
        // and a blocked potion would both read 0.
        Pokemon lead = actor.getPokemonList().get(0).getEffectedPokemon();
        lead.setCurrentHealth(lead.getMaxHealth() / 2);
        int before = lead.getCurrentHealth();
        List<ShowdownActionResponse> responses = new ArrayList<>();
        responses.add(new BagItemActionResponse(new BagItem("potion", 20), actor.getPokemonList().get(0)));
        // setActionResponses is where the first restriction layer acts; when the potion is allowed
        // it is applied during this call, so the difference is read right after it.
        actor.setActionResponses(responses);
        return lead.getCurrentHealth() - before;
    }

    @Test
    void towerBattleBlocksBagItemsAndCapsTheTowerPokemon() {
        MinecraftServer server = TestHost.start();
        ServerPlayer player = TestHost.join(server, "MixinTower");
        PokemonBattle battle = startTowerBattle(server, player);
        assertNotNull(battle, "no tower battle started: " + player.actionBarLog);
        BattleActor actor = battle.getSide1().getActors().get(0);
        // assertInstanceOf returns the cast actor, so one line proves both that the interface was
        // added and that the flag is set.
        assertTrue(assertInstanceOf(TrialBattleBagRestrictionHolder.class, actor).creatified$isTrialBagDisabled());
        // Reflection finds the method the mixin merged into PlayerBattleActor, proving that mixin
        // applied even though this test never calls it.
        assertTrue(Arrays.stream(PlayerBattleActor.class.getDeclaredMethods())
                .anyMatch(method -> method.getName().endsWith("creatified$reorderTrialParty")), "PlayerBattleActorMixin");

        // Every Pokémon on the NPC side carries a level cap of 100 and is actually at level 100.
        for (BattlePokemon npcMon : battle.getSide2().getActors().get(0).getPokemonList()) {
            Pokemon pokemon = npcMon.getEffectedPokemon();
            assertEquals(100, assertInstanceOf(TrialLevelCapHolder.class, pokemon).creatified$getTrialLevelCap());
            assertEquals(100, pokemon.getLevel());
        }

        // Layer 1: the queued bag response is stripped before the battle sees it.
        assertEquals(0, pickPotion(actor));
        // An empty response list shows the bag choice was removed before the battle could act on
        // it.
        assertTrue(actor.getResponses().isEmpty());
        // Layer 2: a bag action for the flagged actor is not valid.
        BattlePokemon lead = actor.getPokemonList().get(0);
        // A fresh response is built here so the validity check is tested on its own, without
        // passing through the first layer.
        assertFalse(new BagItemActionResponse(new BagItem("potion", 20), lead).isValid(actor.getActivePokemon().get(0), null, false));
        // Layer 3: an instruction that still arrives does nothing.
        int hp = lead.getEffectedPokemon().getCurrentHealth();
        // The message names the lead's UUID, the item and the amount in the pipe-separated form
        // the instruction parses; invoking it directly skips both earlier layers.
        new BagItemInstruction(new BattleMessage("|bagitem|" + lead.getUuid() + "|potion|20")).invoke(battle);
        assertEquals(hp, lead.getEffectedPokemon().getCurrentHealth());
        // No line starting with bagitem may reach the battle log; the whole log is the failure
        // message.
        assertTrue(battle.getLog().stream().noneMatch(line -> line.startsWith("bagitem")), battle.getLog().toString());
        battle.standinFlee();
    }

    @Test
    void bagItemsHealOutsideATowerRun() {
        MinecraftServer server = TestHost.start();
        ServerPlayer player = TestHost.join(server, "MixinPlain");
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        party.add(PokemonProperties.parse("pikachu level=50").create());
        // The NPC gets a one-Pokémon party and the battle is built with pvn directly, so no tower
        // run exists and the actor stays unflagged.
        NPCEntity npc = CobblemonEntities.NPC.create(player.level());
        NPCPartyStore npcParty = new NPCPartyStore(npc);
        npcParty.set(0, PokemonProperties.parse("gengar level=50").create());
        npc.setParty(npcParty);
        // A one-element array lets the Kotlin callback store the battle; the callback must return
        // Unit.INSTANCE to satisfy the Kotlin function type.
        PokemonBattle[] started = new PokemonBattle[1];
        BattleBuilder.INSTANCE.pvn(player, npc, UUID.randomUUID(), BattleFormat.Companion.getGEN_9_SINGLES(), false, false, party)
                .ifSuccessful(battle -> { started[0] = battle; return kotlin.Unit.INSTANCE; });
        TestHost.tick(server, 2);
        BattleActor actor = started[0].getSide1().getActors().get(0);
        assertFalse(((TrialBattleBagRestrictionHolder) actor).creatified$isTrialBagDisabled());
        // The lead is at half HP, so an unblocked potion restores the full 20.
        assertEquals(20, pickPotion(actor));
        started[0].stop();
    }

    @Test
    void rctTasksRunAtOnceOnlyWhileATowerBattleRuns() {
        MinecraftServer server = TestHost.start();
        ServerPlayer player = TestHost.join(server, "MixinRct");
        PokemonBattle battle = startTowerBattle(server, player);
        List<String> ran = new ArrayList<>();
        boolean[] ready = {false};
        // The condition is false, yet during a tower battle the task runs immediately and nothing
        // is left queued.
        ClientTasks.get().runIf(() -> ran.add("tower"), () -> ready[0], 100);
        assertEquals(List.of("tower"), ran);
        assertEquals(0, ClientTasks.get().pendingCount());

        // Once the battle has ended, runIf waits again: a tick with the condition false runs
        // nothing, and only a tick after it turns true runs the task.
        battle.standinFlee();
        ClientTasks.get().runIf(() -> ran.add("waited"), () -> ready[0], 100);
        ClientTasks.get().tick();
        assertEquals(List.of("tower"), ran);
        ready[0] = true;
        ClientTasks.get().tick();
        assertEquals(List.of("tower", "waited"), ran);
    }

    @Test
    void guiContextDrawsBallsWithTheirGuiModels() {
        MinecraftServer server = TestHost.start();
        Minecraft mc = Minecraft.getInstance();
        ItemRenderer renderer = mc.getItemRenderer();
        ItemStack blank = new ItemStack(ModItems.COPPER_BALL_BLANK.get());
        ItemStack pokeBall = new ItemStack(CobblemonItems.POKE_BALL);

        // With no player in a world, GUI drawing keeps the inventory model it was given.
        mc.standinLeave();
        assertEquals("cobblemoncreatified:copper_ball_blank#inventory", draw(renderer, blank, ItemDisplayContext.GUI));

        TestHost.join(server, "MixinGui");
        // After a player joins, the GUI context swaps to the item's _gui model in this mod's
        // namespace.
        assertEquals("cobblemoncreatified:item/copper_ball_blank_gui#standalone", draw(renderer, blank, ItemDisplayContext.GUI));
        // Cobblemon's own Poké Ball is also drawn with a model from this mod's namespace, so the
        // swap covers balls from both mods.
        assertEquals("cobblemoncreatified:item/poke_ball_gui#standalone", draw(renderer, pokeBall, ItemDisplayContext.GUI));
        // Other contexts such as GROUND keep the inventory model.
        assertEquals("cobblemoncreatified:copper_ball_blank#inventory", draw(renderer, blank, ItemDisplayContext.GROUND));
        assertEquals("cobblemon:poke_ball#inventory", draw(renderer, pokeBall, ItemDisplayContext.GROUND));
    }

    /** Renders the stack with its inventory model; returns the location of the model actually drawn. */
    private static String draw(ItemRenderer renderer, ItemStack stack, ItemDisplayContext context) {
        // Looks up the inventory model for the item's registry key, the model a normal draw would
        // use.
        BakedModel given = Minecraft.getInstance().getModelManager()
                .getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        // 15728880 is the packed full-bright light value used for item rendering.
        renderer.render(stack, context, false, new PoseStack(), null, 15728880, 0, given);
        // The last recorded draw is the model the renderer really used, which differs from given
        // when the GUI swap applies.
        BakedModel drawn = renderer.drawn.get(renderer.drawn.size() - 1).model();
        return ((ModelManager.StandinModel) drawn).location().toString();
    }
}
