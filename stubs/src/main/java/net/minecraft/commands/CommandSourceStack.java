// Stand-in of Minecraft's CommandSourceStack for the host (see README); not the real code.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType("A player is required to run this command here");

    /** Host record of one message a command sent back to its source. */
    public record Feedback(Component message, boolean failure) {
        public String text() { return message.getString(); }

        @Override
        public String toString() { return (failure ? "[FAIL] " : "") + text(); }
    }

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    @Nullable
    private final Entity entity;
    /**
     * No method here makes a silent copy, so this stays false; Minecraft's withSuppressedOutput
     * returns one that is silent.
     */
    private final boolean silent;
    /** Host record of every success/failure message sent through this stack (shared with derived stacks). */
    public final List<Feedback> feedback;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this(source, worldPosition, rotation, level, permissionLevel, textName, displayName, server, entity, false, new ArrayList<>());
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                               String textName, Component displayName, MinecraftServer server, @Nullable Entity entity,
                               boolean silent, List<Feedback> feedback) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
        this.feedback = feedback;
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(source, worldPosition, rotation, this.level, level, textName, displayName, server, entity, silent, feedback);
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public ServerLevel getLevel() { return level; }

    public MinecraftServer getServer() { return server; }

    @Nullable
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        feedback.add(new Feedback(text, false));
        // allowLogging is ignored here; in Minecraft a true value also sends the message to
        // operators and the server log.
        if (!silent && source.acceptsSuccess()) source.sendSystemMessage(text);
    }

    public void sendFailure(Component message) {
        feedback.add(new Feedback(message, true));
        if (!silent && source.acceptsFailure()) source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
