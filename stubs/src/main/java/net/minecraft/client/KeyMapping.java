// Stand-in of Minecraft's KeyMapping for the host (see README); not the real code.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        --clickCount;
        return true;
    }

    public void setDown(boolean down) {
    }

    /** Press of this mapping's key: counts one click and holds it down. */
    void press() {
        ++clickCount;
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == key;
    }

    public void setKey(int keyCode) {
        this.key = keyCode;
    }

    public int getKeyCode() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "KeyMapping[" + name + " = " + key + "]";
    }
}
