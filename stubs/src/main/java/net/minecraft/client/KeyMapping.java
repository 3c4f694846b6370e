// Stand-in of Minecraft's KeyMapping for the host (see README); not the real code.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final String category;
    private final int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        --clickCount;
        return true;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    /** Press of this mapping's key: counts one click and holds it down. */
    void press() {
        ++clickCount;
        isDown = true;
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == key;
    }

    public int getKeyCode() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return "KeyMapping[" + name + " = " + key + "]";
    }
}
