// Stand-in of Minecraft's Options for the host (see README); not the real code.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final KeyMapping keyDrop = new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory");
    public final KeyMapping keyChat = new KeyMapping("key.chat", GLFW.GLFW_KEY_T, "key.categories.multiplayer");
    /** Every mapping the game reads key input for; mods append theirs. */
    public KeyMapping[] keyMappings = {keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keyInventory, keyDrop, keyChat};

    /** options.txt in the game folder; null until the client starts. */
    private Path optionsFile;

    /** Host: the client start reads the options file, as the game does before the mods set up. */
    public void standinLoadFrom(Path file) {
        this.optionsFile = file;
        load();
    }

    /** Reads the saved bindings ("key_NAME:KEYCODE" lines) into the mappings known now. */
    public void load() {
        if (optionsFile == null || !Files.exists(optionsFile)) return;
        try {
            for (String line : Files.readAllLines(optionsFile)) {
                int colon = line.lastIndexOf(':');
                if (!line.startsWith("key_") || colon < 0) continue;
                for (KeyMapping mapping : keyMappings) {
                    if (mapping.getName().equals(line.substring(4, colon))) mapping.setKey(Integer.parseInt(line.substring(colon + 1)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The controls screen: binds the mapping to the key and saves the options. */
    public void setKey(KeyMapping mapping, int keyCode) {
        mapping.setKey(keyCode);
        save();
    }

    public void save() {
        if (optionsFile == null) return;
        List<String> lines = new ArrayList<>();
        for (KeyMapping mapping : keyMappings) lines.add("key_" + mapping.getName() + ":" + mapping.getKeyCode());
        try {
            Files.write(optionsFile, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
