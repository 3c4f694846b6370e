// Stand-in of Mojang's Brigadier ParsedArgument for the host (see README); not the real code.
package com.mojang.brigadier.context;

public record ParsedArgument<S, T>(int start, int end, T result) {
    public T getResult() { return result; }
}
