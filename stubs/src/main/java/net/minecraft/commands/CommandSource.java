// Stand-in of Minecraft's CommandSource for the host (see README); not the real code.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {

    void sendSystemMessage(Component message);

    boolean acceptsSuccess();

    boolean acceptsFailure();
}
