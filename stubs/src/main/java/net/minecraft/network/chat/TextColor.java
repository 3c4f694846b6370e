// Stand-in of Minecraft's TextColor for the host (see README); not the real code.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record TextColor(int getValue) {

    public static TextColor fromLegacyFormat(ChatFormatting f) { return f.isColor() ? new TextColor(f.getColor()) : null; }
}
