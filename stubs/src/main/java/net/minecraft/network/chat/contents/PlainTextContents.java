// Stand-in of Minecraft's PlainTextContents for the host (see README); not the real code.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public interface PlainTextContents extends ComponentContents {
    String text();

    static PlainTextContents create(String text) { return new LiteralContents(text); }

    record LiteralContents(String text) implements PlainTextContents {
        @Override
        public String resolve() { return text; }
    }
}
