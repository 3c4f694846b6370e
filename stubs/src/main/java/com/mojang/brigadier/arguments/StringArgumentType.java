// Stand-in of Mojang's Brigadier StringArgumentType for the host (see README); not the real code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;
    private final boolean single;

    private StringArgumentType(boolean single, boolean greedy) {
        this.single = single;
        this.greedy = greedy;
    }

    public static StringArgumentType word() { return new StringArgumentType(true, false); }

    public static StringArgumentType string() { return new StringArgumentType(false, false); }

    public static StringArgumentType greedyString() { return new StringArgumentType(false, true); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (greedy) {
            String rest = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return rest;
        }
        return single ? reader.readUnquotedString() : reader.readString();
    }
}
