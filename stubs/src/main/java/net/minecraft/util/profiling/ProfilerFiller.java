// Stand-in of Minecraft's ProfilerFiller for the host (see README); not the real code.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };
}
