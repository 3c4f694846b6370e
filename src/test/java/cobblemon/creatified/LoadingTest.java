/*
 * Boots the host with extra files written into its directory and checks what mod loading produced.
 * It checks that registry holders are bound, that the common config was read, and that boss and
 * prize-box data, crafting recipes, network payloads and commands were loaded. TestHost.start
 * takes path and content pairs. The first test writes a config with an invalid fallback ID and a
 * loop length in seconds. The other two add boss_pokemon JSON files to test merging by id,
 * skipping of unusable entries, and the numbering of per-wave overrides.
 */
package cobblemon.creatified;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import cobblemon.creatified.block.ModBlocks;
import cobblemon.creatified.block.entity.ModBlockEntities;
import cobblemon.creatified.client.particle.ModParticles;
import cobblemon.creatified.config.RepelConfig;
import cobblemon.creatified.datacomponent.ModComponents;
import cobblemon.creatified.entity.ModEntities;
import cobblemon.creatified.item.ModItems;
import cobblemon.creatified.loot.PrizeBoxLootManager;
import cobblemon.creatified.recipe.ModRecipes;
import cobblemon.creatified.repel.RepelPOIManager;
import cobblemon.creatified.sound.ModSounds;
import cobblemon.creatified.spawner.BossPokemonEntry;
import cobblemon.creatified.spawner.BossPokemonManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.fml.loading.StandinLauncher;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void modLoadsWithConfigDatapacksCommandsAndPayloads() {
        // The fallback is not a valid resource location, so Config ends up with trial_mirror_b as
        // asserted below; 5 seconds becomes 100 ticks at 20 ticks per second.
        MinecraftServer server = TestHost.start("config/cobblemoncreatified-common.toml",
                "trialMusicFallback = \"Not Valid!\"\ntrialMusicLoopSeconds = 5\n");

        List<DeferredHolder<?, ?>> holders = List.of(ModItems.TOWER_KEY, ModItems.REPEL, ModBlocks.REPEL_BLOCK,
                ModBlocks.POKEMON_TRIAL_SPAWNER, ModBlockEntities.POKEMON_TRIAL_SPAWNER, ModEntities.TRIAL_TRAINER,
                ModSounds.TRIAL_MIRROR_B, ModRecipes.SWAPPER_CHARGE, ModComponents.SWAPPER_TARGET_BALL,
                ModParticles.UNDYING_TOTEM, RepelPOIManager.REPEL_POI);
        // A holder is bound only after its registry has been filled, so each one here proves its
        // registration ran; the holder id is the failure message.
        holders.forEach(holder -> assertTrue(holder.isBound(), holder.getId().toString()));

        assertEquals(ResourceLocation.parse("cobblemoncreatified:trial_mirror_b"), Config.trialMusicFallback);
        assertEquals(100, Config.trialMusicLoopTicks);
        // The written config holds no repel keys, so these are the repel values loaded with
        // nothing set in that file.
        assertTrue(RepelConfig.enableRepel);
        assertEquals(64, RepelConfig.placedRadius);

        // Four boss entries come from the mod's own data; the next test adds to this count.
        assertEquals(4, BossPokemonManager.entries().size());
        // Each of the five prize-box tiers must be present under the mod namespace.
        for (String tier : List.of("common", "uncommon", "rare", "epic", "legendary")) {
            assertTrue(PrizeBoxLootManager.get(CobblemonCreatified.resource(tier)).isPresent(), tier);
        }
        // Exactly two crafting recipes are loaded; the swapper test in PokemonItemsTest expects
        // both to match its charging grid.
        assertEquals(2, server.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING).size());

        // containsAll allows other payloads to be registered as well; only these three are
        // required.
        assertTrue(PayloadRegistrar.registeredIds().containsAll(Set.of(CobblemonCreatified.resource("pokeball_selection"),
                CobblemonCreatified.resource("repel_cursor_sync"), CobblemonCreatified.resource("tower_battle_state"))));
        assertEquals(List.of("Player-only command."), StandinLauncher.runConsoleCommand(server, "trial status"));
    }

    @Test
    void serverFolderBossEntriesMergeByIdAndBadOnesAreSkipped() {
        // The extra file holds four entries: one reuses a shipped id, one is new, one has weight 0
        // and one has no properties at all.
        TestHost.start("cobblemoncreatified/boss_pokemon/extra.json", """
                {"entries": [
                  {"id": "cobblemoncreatified:charizard", "properties": {"species": "cobblemon:mewtwo", "level": 100}},
                  {"id": "test:rayquaza", "properties": {"species": "cobblemon:rayquaza"}},
                  {"id": "test:zero", "weight": 0, "properties": {"species": "cobblemon:mew"}},
                  {"id": "test:bare"}
                ]}""");

        List<BossPokemonEntry> entries = BossPokemonManager.entries();
        // Shipped 4 plus test:rayquaza gives 5: the charizard entry replaces the shipped one
        // rather than adding a sixth, and test:zero and test:bare are both dropped.
        assertEquals(5, entries.size());
        BossPokemonEntry charizard = entries.stream()
                .filter(entry -> entry.id().equals(ResourceLocation.parse("cobblemoncreatified:charizard"))).findFirst().orElseThrow();
        // The replacing entry's properties are used as a whole, so the species comes from the file
        // rather than the shipped entry.
        assertEquals("cobblemon:mewtwo", charizard.instantiateProperties().getSpecies());
        assertTrue(entries.stream().anyMatch(entry -> entry.id().toString().equals("test:rayquaza")));
    }

    @Test
    void waveOverridesAreNumberedFromZeroOrFromOne() {
        // The same three levels are written three ways: map keys 1 to 3, map keys 0 to 2, and a
        // list whose wave field is a number or a string.
        TestHost.start("cobblemoncreatified/boss_pokemon/waves.json", """
                {"entries": [
                  {"id": "test:keyed", "properties": {"species": "cobblemon:mew"},
                   "extras": {"waves": {"1": {"levelOverride": 101}, "2": {"levelOverride": 102}, "3": {"levelOverride": 103}}}},
                  {"id": "test:zero", "properties": {"species": "cobblemon:mew"},
                   "extras": {"waves": {"0": {"levelOverride": 101}, "1": {"levelOverride": 102}, "2": {"levelOverride": 103}}}},
                  {"id": "test:listed", "properties": {"species": "cobblemon:mew"}, "extras": {"waves": [
                    {"wave": 3, "levelOverride": 103}, {"wave": "1", "levelOverride": 101}, {"wave": 2, "levelOverride": 102}]}}
                ]}""");
        for (String id : List.of("test:keyed", "test:zero", "test:listed")) {
            BossPokemonEntry entry = BossPokemonManager.entries().stream()
                    .filter(e -> e.id().toString().equals(id)).findFirst().orElseThrow();
            // In every format, wave index 0, 1 and 2 must give 101, 102 and 103. Map keys 1 to 3
            // are shifted down by one, keys starting at 0 are used as given, and list items are
            // placed by their wave field rather than their order.
            for (int wave = 0; wave < 3; wave++) {
                // orElse(-1) turns a missing override into a visible wrong value instead of an
                // exception.
                assertEquals(101 + wave, entry.trialSettings().levelOverrideForWave(wave).orElse(-1), id + " wave " + wave);
            }
        }
    }
}
