// Stand-in of Mojang's Brigadier SimpleCommandExceptionType for the host (see README); not the real code.
package com.mojang.brigadier.exceptions;

public class SimpleCommandExceptionType {
    private final String message;

    public SimpleCommandExceptionType(String message) { this.message = message; }

    public CommandSyntaxException create() { return new CommandSyntaxException(message, null, -1); }
}
