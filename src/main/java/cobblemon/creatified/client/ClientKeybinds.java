package cobblemon.creatified.client;

import cobblemon.creatified.network.RepelToggleKeyPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;

import org.apache.commons.lang3.ArrayUtils;
import org.lwjgl.glfw.GLFW;

/**
 * Game bus, unlike ClientEvents, because key input events are posted there.
 */
@EventBusSubscriber(modid = "cobblemoncreatified", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class ClientKeybinds {
    // Define repel toggle keybind (comma key by default)
    public static final KeyMapping REPEL_TOGGLE = new KeyMapping(
            "key.cobblemoncreatified.repel_toggle",
            GLFW.GLFW_KEY_COMMA,
            "key.categories.cobblemoncreatified"
    );

    private ClientKeybinds() {
    }

    /**
     * Register the keybind with Minecraft's key mappings
     */
    public static void register() {
        // Appending puts the mapping in the controls screen and saved options; each call appends
        // again, so this must run once. The options were read before this runs, so they are read
        // again to give the mapping its saved key.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) {
            // Add our keybind to the game
            minecraft.options.keyMappings = ArrayUtils.add(minecraft.options.keyMappings, REPEL_TOGGLE);
            minecraft.options.load();
        }
    }

    /**
     * consumeClick takes one queued press per key event, so a press sends one packet rather than
     * one for as long as the key is held.
     */
    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Check if the repel toggle key was pressed
        if (REPEL_TOGGLE.consumeClick()) {
            // Send packet to server to toggle repel state
            RepelToggleKeyPacket.sendToggle();
        }
    }
}
