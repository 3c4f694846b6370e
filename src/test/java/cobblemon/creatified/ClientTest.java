/*
 * Integration tests that run an in-process server and client. Each test calls TestHost.start,
 * usually joins a named player, drives the client through the shared Minecraft instance, and then
 * checks recorded side effects: PacketDistributor.log, the particle engine's createdLog, the
 * level's soundLog and particleLog, the game renderer's itemActivationLog and ItemRenderer.drawn.
 * The log and the client persist from test to test, so tests take a log index before acting and
 * read only what came after it. The key-binding test puts the comma default back in a finally
 * block for the same reason.
 */
package cobblemon.creatified;

import static org.junit.jupiter.api.Assertions.*;

import cobblemon.creatified.block.ModBlocks;
import cobblemon.creatified.block.entity.ModBlockEntities;
import cobblemon.creatified.client.ClientKeybinds;
import cobblemon.creatified.client.particle.ModParticles;
import cobblemon.creatified.client.render.ClientModels;
import cobblemon.creatified.client.tower.TowerClientState;
import cobblemon.creatified.entity.ModEntities;
import cobblemon.creatified.entity.TrialTrainerEntity;
import cobblemon.creatified.item.ModItems;
import cobblemon.creatified.item.RepelBlockItem;
import cobblemon.creatified.network.PrizeBoxEffectPacket;
import cobblemon.creatified.network.RepelCursorSyncPacket;
import cobblemon.creatified.network.RepelCursorSyncPacket.CursorState;
import cobblemon.creatified.network.RepelToggleKeyPacket;
import cobblemon.creatified.network.RepelToggleParticlePacket;
import cobblemon.creatified.network.TowerBattleStatePacket;
import cobblemon.creatified.sound.ModSounds;
import com.cobblemon.mod.common.CobblemonItems;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.TrackingEmitter;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The integrated client's jobs: setup (J27), repel key (J19), cursor sync (J20), renderers (J28), client payloads. */
class ClientTest {
    /**
     * One client instance serves every test, so key mappings, logs, open screens and the level
     * carry over between tests.
     */
    private static final Minecraft MC = Minecraft.getInstance();

    /** Serverbound payloads of the given type sent since log index {@code from}, each handled by the server. */
    private static <T> List<T> sent(int from, Class<T> type) {
        // subList is a view over the shared log starting at from, which must not exceed the
        // current size; from 12 with 15 entries covers entries 12 to 14. Each entry in that range
        // must have been handled, whatever its type, and the type filter keeps the payloads in
        // send order.
        List<PacketDistributor.Sent> all = PacketDistributor.log.subList(from, PacketDistributor.log.size());
        all.forEach(s -> assertTrue(s.handled(), "unhandled " + s));
        return all.stream().map(PacketDistributor.Sent::payload).filter(type::isInstance).map(type::cast).toList();
    }

    @Test
    void clientSetupRegistersLayerKeyModelsParticlesAndRenderers() {
        TestHost.start();
        // The trial spawner must render in the cutout chunk layer, which goes with the noOcclusion
        // properties it gets in ModBlocks.
        assertEquals(RenderType.cutout(),
                ItemBlockRenderTypes.getChunkRenderType(ModBlocks.POKEMON_TRIAL_SPAWNER.get().defaultBlockState()));
        List<KeyMapping> repelKeys = Arrays.stream(MC.options.keyMappings)
                .filter(k -> k.getName().equals("key.cobblemoncreatified.repel_toggle")).toList();
        assertEquals(1, repelKeys.size()); // register() appends on each call: the mod's setup calls it once
        // Comma is the default binding; the restart test below resets the key to it and restores
        // it afterwards.
        assertEquals(GLFW.GLFW_KEY_COMMA, repelKeys.get(0).getKeyCode());

        var models = MC.getModelManager();
        assertTrue(models.getAdditionalModels().containsAll(ClientModels.ALL));
        // Exactly 48 additional models in the cobblemon namespace carry the standalone variant,
        // ancient_origin_ball among them; any other count means the client's list of extra models
        // changed.
        assertEquals(48, models.getAdditionalModels().stream()
                .filter(m -> m.id().getNamespace().equals("cobblemon") && m.variant().equals("standalone")).count());
        ModelResourceLocation originBall = new ModelResourceLocation(
                ResourceLocation.fromNamespaceAndPath("cobblemon", "item/ancient_origin_ball"), "standalone");
        // Getting the missing model back would mean the extra model was listed but never baked.
        assertNotSame(models.getMissingModel(), models.getModel(originBall));
        assertNotSame(models.getMissingModel(), models.getModel(ClientModels.POKE_BALL_GUI));

        assertTrue(MC.particleEngine.hasProvider(ModParticles.UNDYING_TOTEM.get()));
        // A null provider here would mean no renderer was registered for the block entity or the
        // entity type.
        assertNotNull(BlockEntityRenderers.getProvider(ModBlockEntities.POKEMON_TRIAL_SPAWNER.get()));
        assertNotNull(EntityRenderers.getProvider(ModEntities.TRIAL_TRAINER.get()));
    }

    @Test
    void repelKeyKeepsItsSavedBindingAfterARestart() {
        TestHost.start();
        KeyMapping repel = ClientKeybinds.REPEL_TOGGLE;
        MC.options.setKey(repel, GLFW.GLFW_KEY_K); // rebound in the controls screen, saved
        // A restart: the game's own mappings, read from the saved options, then the mod's setup adds the key.
        MC.options.keyMappings = Arrays.stream(MC.options.keyMappings).filter(k -> k != repel).toArray(KeyMapping[]::new);
        // Putting the default back before load mimics a fresh KeyMapping, so the K binding must
        // come from the saved options and not from memory.
        repel.setKey(GLFW.GLFW_KEY_COMMA);
        MC.options.load();
        // register must neither add a second copy nor overwrite the loaded binding; the two
        // assertions check both.
        ClientKeybinds.register();
        try {
            assertEquals(1, Arrays.stream(MC.options.keyMappings).filter(k -> k == repel).count());
            assertEquals(GLFW.GLFW_KEY_K, repel.getKeyCode());
        } finally {
            // Puts the comma default back so that later tests still find the toggle on that key.
            MC.options.setKey(repel, GLFW.GLFW_KEY_COMMA);
        }
    }

    @Test
    void repelKeySendsOneTogglePerPress() {
        MinecraftServer server = TestHost.start();
        TestHost.join(server, "Keys");
        // Log index taken before any key input, so sent sees only the packets caused below.
        int from = PacketDistributor.log.size();
        MC.standinPressKey(GLFW.GLFW_KEY_COMMA);
        MC.keyPress(GLFW.GLFW_KEY_COMMA, 0, GLFW.GLFW_REPEAT, 0); // held down
        // Pressing another key and then releasing comma must send nothing more: press, repeat,
        // other key and release together give exactly one toggle.
        MC.standinPressKey(GLFW.GLFW_KEY_PERIOD);
        MC.standinReleaseKey(GLFW.GLFW_KEY_COMMA);
        assertEquals(1, sent(from, RepelToggleKeyPacket.class).size());
        // A fresh press after the release sends the second toggle, bringing the total since from
        // to 2.
        MC.standinPressKey(GLFW.GLFW_KEY_COMMA);
        assertEquals(2, sent(from, RepelToggleKeyPacket.class).size());
    }

    @Test
    void cursorWatcherReportsRepelOnCursorOnlyWhenItChanges() {
        MinecraftServer server = TestHost.start();
        ServerPlayer player = TestHost.join(server, "Cursor");
        // Player inventory slots 0 and 1 show up in the container screen as slots 36 and 37, which
        // the clicks below use.
        player.getInventory().setItem(0, new ItemStack(ModItems.REPEL.get()));
        player.getInventory().setItem(1, new ItemStack(Items.STICK));
        var screen = MC.standinOpenContainerScreen();
        double[] noSlot = screen.slotCenter(0);
        noSlot[0] -= 14; // in the panel, left of every slot
        MC.standinMousePress(noSlot[0], noSlot[1], 0); // empty cursor: settles what an earlier run left
        int from = PacketDistributor.log.size();

        MC.standinClickSlot(36, 0); // press picks the repel up; the release changes nothing
        // Picking up the inactive repel sends one packet, with CARRYING_ACTIVE and false.
        assertEquals(List.of(new RepelCursorSyncPacket(CursorState.CARRYING_ACTIVE, false)),
                sent(from, RepelCursorSyncPacket.class));
        RepelBlockItem.setActive(screen.getMenu().getCarried(), true); // changed in place on the cursor
        MC.standinMousePress(noSlot[0], noSlot[1], 0); // a press on no slot
        MC.standinClickSlot(9, 0); // put down in an empty slot
        MC.standinClickSlot(37, 0); // a non-repel on the cursor
        // Expected order: the pickup, the flag change noticed at the press on no slot, the drop
        // into slot 9, and the stick pickup.
        assertEquals(List.of(new RepelCursorSyncPacket(CursorState.CARRYING_ACTIVE, false),
                new RepelCursorSyncPacket(CursorState.CARRYING_ACTIVE, true),
                new RepelCursorSyncPacket(CursorState.CLEAR, false),
                new RepelCursorSyncPacket(CursorState.CLEAR, false)), sent(from, RepelCursorSyncPacket.class));
        // The flag set on the carried stack survives the drop, so the server player's slot 9 holds
        // an active repel.
        assertTrue(RepelBlockItem.isActive(player.getInventory().getItem(9)));
    }

    @Test
    void spawnerRendererDrawsMasterBallOnlyWithCoreAndTrainerIsNeverCulled() {
        MinecraftServer server = TestHost.start();
        ServerPlayer player = TestHost.join(server, "Render");
        var level = server.overworld();
        BlockPos pos = new BlockPos(3, 64, 3);
        level.setBlockAndUpdate(pos, ModBlocks.POKEMON_TRIAL_SPAWNER.get().defaultBlockState());
        var spawner = level.getBlockEntity(pos);
        ItemRenderer items = MC.getItemRenderer();
        // drawn is shared with earlier renders, so it is emptied first. The buffer source returns
        // null for every render type, so only the item draws logged in drawn are checked.
        items.drawn.clear();
        PoseStack pose = new PoseStack();
        MC.getBlockEntityRenderDispatcher().render(spawner, 0.5F, pose, type -> null);
        // Before any ball is used on it, the spawner draws no item.
        assertTrue(items.drawn.isEmpty());

        ItemStack ball = new ItemStack(CobblemonItems.MASTER_BALL);
        player.setItemInHand(InteractionHand.MAIN_HAND, ball);
        // Using a master ball on the spawner as the player is what makes the next render draw that
        // ball.
        player.gameMode.useItemOn(player, level, ball, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        MC.getBlockEntityRenderDispatcher().render(spawner, 0.5F, pose, type -> null);
        assertEquals(1, items.drawn.size());
        ItemRenderer.Drawn drawn = items.drawn.get(0);
        assertSame(CobblemonItems.MASTER_BALL, drawn.stack().getItem());
        assertEquals(ItemDisplayContext.GROUND, drawn.context());
        // Pose entries 3 and 11 are the x and z translations of the row-major matrix, so 0.5 puts
        // the ball at the centre of the block.
        assertEquals(0.5F, drawn.pose()[3], 1e-4F);
        assertEquals(0.5F, drawn.pose()[11], 1e-4F);
        assertTrue(pose.clear(), "push and pop pair up");
        TestHost.tick(server, 10); // later game time: the ball has turned (the matrix's first row, not the bob)
        MC.getBlockEntityRenderDispatcher().render(spawner, 0.5F, pose, type -> null);
        // items.drawn.get(1) is the draw made ten ticks later, compared with the first one.
        assertFalse(Arrays.equals(Arrays.copyOf(drawn.pose(), 3), Arrays.copyOf(items.drawn.get(1).pose(), 3)));

        @SuppressWarnings("unchecked")
        EntityRenderer<TrialTrainerEntity> trainer = EntityRenderers.createRenderer(ModEntities.TRIAL_TRAINER.get(),
                new EntityRendererProvider.Context(MC));
        TrialTrainerEntity entity = ModEntities.TRIAL_TRAINER.get().create(level);
        // The trainer renderer gives this entity no texture location.
        assertNull(trainer.getTextureLocation(entity));
        // A one-block frustum far from the trainer, which stands at the origin; shouldRender still
        // returns true, so the trainer is drawn even when the frustum excludes it.
        Frustum farAway = new Frustum(new AABB(1000, 1000, 1000, 1001, 1001, 1001));
        assertTrue(trainer.shouldRender(entity, farAway, 0, 0, 0));
    }

    @Test
    void clientPayloadsRunOnTheClientAfterTheirCodec() {
        MinecraftServer server = TestHost.start();
        ServerPlayer player = TestHost.join(server, "Payloads");
        // A trainer added to the client level supplies an entity id that exists but is not the
        // local player.
        TrialTrainerEntity bystander = ModEntities.TRIAL_TRAINER.get().create(MC.level);
        MC.level.addEntity(bystander);
        ItemStack box = new ItemStack(ModItems.PRIZE_BOX_RARE_TIER.get());
        int shown = MC.gameRenderer.itemActivationLog.size();

        PacketDistributor.sendToPlayer(player, new PrizeBoxEffectPacket(box, bystander.getId())); // not the local player
        PacketDistributor.sendToPlayer(player, new PrizeBoxEffectPacket(box, -5)); // no such entity
        // Neither the bystander id nor the missing id -5 may show the item or play a sound.
        assertEquals(shown, MC.gameRenderer.itemActivationLog.size());
        assertTrue(MC.level.soundLog.isEmpty());
        // Only the local player's id triggers the item activation, the totem emitter that tracks
        // MC.player, and the loot sound.
        PacketDistributor.sendToPlayer(player, new PrizeBoxEffectPacket(box, player.getId()));
        assertSame(box.getItem(), MC.gameRenderer.itemActivationLog.get(shown).getItem());
        assertTrue(MC.particleEngine.createdLog.stream().anyMatch(p -> p instanceof TrackingEmitter e
                && e.getEntity() == MC.player && e.getOptions() == ModParticles.UNDYING_TOTEM.get()));
        assertSame(ModSounds.LOOT_TOTEM_OPEN.get(), MC.level.soundLog.get(0).sound());

        // The assertions read the arguments as x, y, z and radius: 36 forced END_ROD particles at
        // y 65, each 8 blocks from (10, -4) in the x-z plane.
        PacketDistributor.sendToPlayer(player, new RepelToggleParticlePacket(10, 65, -4, 8));
        var ring = MC.level.particleLog.stream().filter(p -> p.particle() == ParticleTypes.END_ROD).toList();
        assertEquals(36, ring.size());
        assertTrue(ring.stream().allMatch(p -> p.force()
                && Math.abs(Math.hypot(p.x() - 10, p.z() + 4) - 8) < 1e-9 && p.y() == 65));

        // The client state already matches each value on the very next line, so the payload is
        // handled before send returns in this setup.
        TowerBattleStatePacket.send(player, true);
        assertTrue(TowerClientState.isTowerBattleActive());
        TowerBattleStatePacket.send(player, false);
        assertFalse(TowerClientState.isTowerBattleActive());
    }
}
