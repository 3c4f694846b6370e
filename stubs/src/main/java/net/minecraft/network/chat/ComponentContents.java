// Stand-in of Minecraft's ComponentContents for the host (see README); not the real code.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text these contents stand for (translations resolved). */
    String resolve();
}
