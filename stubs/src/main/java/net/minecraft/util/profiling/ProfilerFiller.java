// Stand-in of Minecraft's ProfilerFiller for the host (see README); not the real code.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };

    default void startTick() {
    }

    default void endTick() {
    }

    default void push(String name) {
    }

    default void pop() {
    }

    default void popPush(String name) {
        pop();
        push(name);
    }
}
