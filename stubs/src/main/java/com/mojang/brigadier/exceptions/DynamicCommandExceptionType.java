// Stand-in of Mojang's Brigadier DynamicCommandExceptionType for the host (see README); not the real code.
package com.mojang.brigadier.exceptions;

import java.util.function.Function;

public class DynamicCommandExceptionType {
    private final Function<Object, String> function;

    public DynamicCommandExceptionType(Function<Object, String> function) { this.function = function; }

    public CommandSyntaxException create(Object arg) { return new CommandSyntaxException(function.apply(arg), null, -1); }
}
