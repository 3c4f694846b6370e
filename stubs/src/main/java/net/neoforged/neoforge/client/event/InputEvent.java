// Stand-in of NeoForge's InputEvent for the host (see README); not the real code.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class InputEvent extends Event {
    /** Posted on the game bus after the game handled a key press, repeat or release. */
    public static class Key extends InputEvent {

        public Key(int key, int scanCode, int action, int modifiers) {
        }
    }
}
