/*
 * Exercises the prize box tier items through the server's item-use path: opening one box from a
 * stack, opening the whole stack while sneaking, and sending animated drops to the client one at a
 * time, several ticks apart. It also checks how PrizeBoxLootManager reads tier JSON files that
 * TestHost.start writes into each test's fresh game folder. Each test starts its own server and
 * player. The helpers read the level's sound log and the player's inventory, and the animation
 * checks only count log entries added after a snapshot of each log's size.
 */
package cobblemon.creatified;

import static org.junit.jupiter.api.Assertions.*;

import cobblemon.creatified.client.particle.ModParticles;
import cobblemon.creatified.item.ModItems;
import cobblemon.creatified.loot.PrizeBoxLootManager;
import cobblemon.creatified.network.PrizeBoxEffectPacket;
import cobblemon.creatified.sound.ModSounds;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.TrackingEmitter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class PrizeBoxTest {
    /**
     * PACKS is relative to the game folder and BOXES is the tier folder inside one datapack, so
     * PACKS + "fx" + BOXES + "epic.json" gives
     * world/datapacks/fx/data/cobblemoncreatified/prize_boxes/epic.json.
     */
    private static final String PACKS = "world/datapacks/";
    private static final String BOXES = "/data/cobblemoncreatified/prize_boxes/";

    private static void use(ServerPlayer p) {
        // Uses the main-hand stack as a click into the air, with no target block, so opening goes
        // through the item's own use method.
        p.gameMode.useItem(p, p.serverLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    private static long chests(ServerLevel level) {
        // Counts every CHEST_OPEN entry the level has logged; each test starts a new server, so
        // this is the number of openings that played the sound.
        return level.soundLog.stream().filter(s -> s.sound() == SoundEvents.CHEST_OPEN).count();
    }

    /** Items in the inventory other than boxes, all of them from the shipped common tier. */
    private static int rewards(ServerPlayer p) {
        // Ids the common tier may yield; any other non-box stack fails the assertion with that
        // stack as its message, so counting also checks the tier's contents.
        Set<String> common = Set.of("cobblemon:poke_ball", "cobblemon:potion", "minecraft:iron_ingot");
        int n = 0;
        for (ItemStack s : p.getInventory().items) {
            // Unopened boxes are skipped so only rewards are summed.
            if (s.isEmpty() || s.is(ModItems.PRIZE_BOX_COMMON_TIER.get())) continue;
            assertTrue(common.contains(BuiltInRegistries.ITEM.getKey(s.getItem()).toString()), s.toString());
            n += s.getCount();
        }
        return n;
    }

    @Test
    void openingOneBoxOrTheWholeStackWhenSneaking() {
        MinecraftServer server = TestHost.start();
        ServerPlayer p = TestHost.join(server, "Red");
        // Four boxes; a plain use opens one and leaves three.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PRIZE_BOX_COMMON_TIER.get(), 4));
        use(p);
        assertEquals(3, p.getMainHandItem().getCount());
        int one = rewards(p);
        // Each of the two rolls gives 1 to 5 items, so one box yields 2 to 10.
        assertTrue(one >= 2 && one <= 10, "two rolls of 1 to 5 items: " + one);
        var sound = p.serverLevel().soundLog.get(p.serverLevel().soundLog.size() - 1);
        assertEquals(SoundEvents.CHEST_OPEN, sound.sound());
        // The sound is centred on the player's block, for example block x 7 gives 7.5.
        assertEquals(p.blockPosition().getX() + 0.5, sound.x());

        // Sneaking opens the remaining three at once; each gives at least 2 items, hence the
        // minimum of one + 6, and only one more chest sound plays for the whole stack.
        p.setShiftKeyDown(true);
        use(p);
        assertTrue(p.getMainHandItem().isEmpty());
        assertTrue(rewards(p) >= one + 6, "3 boxes of 2 rolls each");
        assertEquals(2, chests(p.serverLevel()), "one chest sound a use");
    }

    @Test
    void animatedDropsReachTheClient45TicksApartAndOverflowIsDropped() {
        // This tier file replaces the shipped epic tier with 3 rolls of 70 to 90 diamonds each,
        // which is more than the 64 a stack can hold.
        MinecraftServer server = TestHost.start(PACKS + "fx" + BOXES + "epic.json",
                "{\"replace\":true,\"pools\":[{\"rolls\":3,\"entries\":[{\"id\":\"minecraft:diamond\",\"min\":70,\"max\":90}]}]}");
        ServerPlayer p = TestHost.join(server, "Red");
        // Slots 1 to 35 get full iron stacks, leaving only the selected slot with the box, so the
        // rewards find no room.
        for (int i = 1; i < 36; i++) p.getInventory().items.set(i, new ItemStack(Items.IRON_INGOT, 64));
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PRIZE_BOX_EPIC_TIER.get()));
        Minecraft mc = Minecraft.getInstance();
        // Sizes taken before the use, so the checks below count only packets, item activations and
        // particles made by this opening.
        int log = PacketDistributor.log.size(), shown = mc.gameRenderer.itemActivationLog.size();
        int made = mc.particleEngine.createdLog.size();
        use(p);
        assertTrue(p.getMainHandItem().isEmpty());
        List<ItemEntity> dropped = p.serverLevel().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(2));
        assertEquals(3, dropped.size(), "inventory full: each reward dropped at the player");
        dropped.forEach(e -> assertTrue(e.getItem().is(Items.DIAMOND) && e.getItem().getCount() == 64, "capped to a stack"));

        // Pairs of extra ticks and expected total effect packets: after 0, 1, 44, 45, 89 and 90
        // ticks in all, 0, 1, 1, 2, 2 and 3 packets have gone out, so each drop arrives exactly
        // when its tick is reached and never earlier.
        int[] steps = {0, 1, 43, 1, 44, 1}, sent = {0, 1, 1, 2, 2, 3};
        for (int i = 0; i < steps.length; i++) {
            TestHost.tick(server, steps[i]);
            assertEquals(sent[i], PacketDistributor.log.subList(log, PacketDistributor.log.size()).stream()
                    .filter(s -> s.payload() instanceof PrizeBoxEffectPacket).count(), "after step " + i);
        }
        var last = PacketDistributor.log.get(PacketDistributor.log.size() - 1);
        PrizeBoxEffectPacket fx = (PrizeBoxEffectPacket) last.payload();
        // The last packet was handled on the client, names the player's entity and carries the
        // diamond stack capped at 64.
        assertTrue(last.handled() && fx.entityId() == p.getId() && fx.itemStack().is(Items.DIAMOND) && fx.itemStack().getCount() == 64);
        // On the client each diamond is shown through the item activation renderer, adds a
        // tracking emitter of the UNDYING_TOTEM particle bound to the local player, and plays
        // LOOT_TOTEM_OPEN, three times in all.
        assertEquals(3, mc.gameRenderer.itemActivationLog.subList(shown, mc.gameRenderer.itemActivationLog.size()).stream()
                .filter(s -> s.is(Items.DIAMOND)).count());
        assertEquals(3, mc.particleEngine.createdLog.subList(made, mc.particleEngine.createdLog.size()).stream()
                .filter(e -> e instanceof TrackingEmitter t && t.getEntity() == mc.player && t.getOptions() == ModParticles.UNDYING_TOTEM.get())
                .count());
        assertEquals(3, mc.level.soundLog.stream().filter(s -> s.sound() == ModSounds.LOOT_TOTEM_OPEN.get()).count());
    }

    @Test
    void tiersMergeAcrossPacksUnlessReplacedAndSkipBadEntries() {
        // Two packs, a and b, both hold tiers in namespace t; a file name present in both
        // describes one tier.
        String a = PACKS + "a/data/t/prize_boxes/", b = PACKS + "b/data/t/prize_boxes/";
        // merged combines an emerald entry whose max is below its min with a potions tag entry;
        // b's swapped sets replace and so discards a's pools; void's only item doesn't exist; none
        // holds only a zero-weight entry and one of type loot; animated_drops replaces the
        // animated list with emerald alone.
        MinecraftServer server = TestHost.start(
                a + "merged.json", "{\"pools\":[{\"entries\":[{\"id\":\"minecraft:emerald\",\"min\":5,\"max\":2}]}]}",
                b + "merged.json", "{\"pools\":[{\"entries\":[{\"type\":\"TAG\",\"id\":\"cobblemon:potions\",\"min\":3}]}]}",
                a + "swapped.json", "{\"pools\":[{\"rolls\":2,\"entries\":[{\"id\":\"minecraft:emerald\"}]}]}",
                b + "swapped.json", "{\"replace\":true,\"pools\":[{\"entries\":[{\"id\":\"cobblemoncreatified:tower_key\",\"min\":5}]}]}",
                b + "void.json", "{\"pools\":[{\"rolls\":4,\"entries\":[{\"id\":\"minecraft:no_such_item\"}]}]}",
                b + "none.json", "{\"pools\":[{\"entries\":[{\"id\":\"minecraft:emerald\",\"weight\":0},{\"type\":\"loot\",\"id\":\"minecraft:emerald\"}]}]}",
                PACKS + "b" + BOXES + "animated_drops.json", "{\"replace\":true,\"items\":[\"minecraft:emerald\"]}");
        ServerLevel level = server.overworld();
        // Pools from both packs are kept, and each gives one stack here, so there are two stacks.
        List<ItemStack> merged = PrizeBoxLootManager.generate(level, ResourceLocation.parse("t:merged"), null);
        assertEquals(2, merged.size());
        assertTrue(merged.get(0).is(Items.EMERALD) && merged.get(0).getCount() == 5, "max below min gives min");
        // The TAG entry yields some item in cobblemon:potions, with its count taken from min 3
        // when no max is set.
        assertTrue(merged.get(1).is(TagKey.create(Registries.ITEM, ResourceLocation.parse("cobblemon:potions"))));
        assertEquals(3, merged.get(1).getCount());
        List<ItemStack> swapped = PrizeBoxLootManager.generate(level, ResourceLocation.parse("t:swapped"), null);
        assertEquals(1, swapped.size());
        // The tower key stacks only to 1, so the min of 5 is cut to 1.
        assertTrue(swapped.get(0).is(ModItems.TOWER_KEY.get()) && swapped.get(0).getCount() == 1, "capped to a stack of 1");
        // The void tier loads, but its unknown item yields nothing on any of its 4 rolls, so
        // generating gives an empty list.
        assertTrue(PrizeBoxLootManager.get(ResourceLocation.parse("t:void")).isPresent());
        assertEquals(List.of(), PrizeBoxLootManager.generate(level, ResourceLocation.parse("t:void"), null));
        // Both of none's entries are skipped, so no tier is registered under that id.
        assertTrue(PrizeBoxLootManager.get(ResourceLocation.parse("t:none")).isEmpty());
        // b's replace leaves emerald as the only animated item here, so diamond, animated in the
        // shipped setup above, is not.
        assertTrue(PrizeBoxLootManager.shouldAnimate(new ItemStack(Items.EMERALD)));
        assertFalse(PrizeBoxLootManager.shouldAnimate(new ItemStack(Items.DIAMOND)));
    }
}
