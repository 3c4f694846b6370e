// Stand-in of Minecraft's Minecraft (the client) for the host (see README); not the real code.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/**
 * The integrated client, in the server's JVM and thread. {@link #standinJoin} gives it a level and local player
 * for a server player; the driver presses keys ({@link #standinPressKey}), opens the server player's menu as a
 * screen ({@link #standinOpenContainerScreen}) and clicks in it ({@link #standinClickSlot}).
 */
public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(this);
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private ServerPlayer serverPlayer;

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    // ---- joining ----

    /** Host: makes the client level (mirroring the player's server level) and the local player (same UUID and id). */
    public void standinJoin(ServerPlayer serverPlayer) {
        setScreen(null);
        this.serverPlayer = serverPlayer;
        this.level = new ClientLevel(this, serverPlayer.level());
        this.player = new LocalPlayer(this, level, serverPlayer);
        level.addEntity(player);
        particleEngine.setLevel(level);
    }

    public void standinLeave() {
        setScreen(null);
        serverPlayer = null;
        player = null;
        level = null;
        particleEngine.setLevel(null);
    }

    public ServerPlayer standinServerPlayer() {
        return serverPlayer;
    }

    // ---- keys ----

    public void standinPressKey(int key) {
        keyPress(key, 0, GLFW.GLFW_PRESS, 0);
    }

    public void standinReleaseKey(int key) {
        keyPress(key, 0, GLFW.GLFW_RELEASE, 0);
    }

    /** The keyboard callback: with no screen open the bound mappings see the key, then InputEvent.Key is posted. */
    public void keyPress(int key, int scanCode, int action, int modifiers) {
        if (screen == null) {
            for (KeyMapping mapping : options.keyMappings) {
                if (!mapping.matches(key, scanCode)) continue;
                if (action == GLFW.GLFW_PRESS) mapping.press();
                else if (action == GLFW.GLFW_RELEASE) mapping.setDown(false);
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    // ---- screens and mouse ----

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        if (screen instanceof AbstractContainerScreen<?> && player != null) {
            player.containerMenu = player.inventoryMenu;
        }
        screen = next;
        if (next != null) next.init(this, 427, 240);
    }

    /** Host: opens the server player's current menu (its inventory unless another is open) as a container screen. */
    public AbstractContainerScreen<AbstractContainerMenu> standinOpenContainerScreen() {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        AbstractContainerScreen<AbstractContainerMenu> opened =
                new AbstractContainerScreen<>(menu, player.getInventory(), Component.literal("Container")) {};
        setScreen(opened);
        player.containerMenu = menu;
        return opened;
    }

    /** Mouse button press at screen coordinates: Pre event, the screen's handler, then the Post event. */
    public boolean standinMousePress(double mouseX, double mouseY, int button) {
        Screen target = screen;
        if (target == null) return false;
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(target, mouseX, mouseY, button)).isCanceled()) {
            return true;
        }
        boolean handled = target.mouseClicked(mouseX, mouseY, button);
        NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(target, mouseX, mouseY, button, handled));
        return handled;
    }

    public boolean standinMouseRelease(double mouseX, double mouseY, int button) {
        Screen target = screen;
        if (target == null) return false;
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(target, mouseX, mouseY, button)).isCanceled()) {
            return true;
        }
        boolean handled = target.mouseReleased(mouseX, mouseY, button);
        NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Post(target, mouseX, mouseY, button, handled));
        return handled;
    }

    /** Press and release over a slot of the open container screen (AbstractContainerScreen.SLOT_OUTSIDE: outside). */
    public void standinClickSlot(int slotIndex, int button) {
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) {
            throw new IllegalStateException("No container screen open");
        }
        double[] at = slotIndex == AbstractContainerScreen.SLOT_OUTSIDE ? new double[] {0, 0}
                : containerScreen.slotCenter(slotIndex);
        standinMousePress(at[0], at[1], button);
        standinMouseRelease(at[0], at[1], button);
    }
}
