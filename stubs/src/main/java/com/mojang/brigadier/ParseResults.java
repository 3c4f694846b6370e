// Stand-in of Mojang's Brigadier ParseResults for the host (see README); not the real code.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Either a ready context (command found) or the syntax error that stopped the parse. */
public record ParseResults<S>(String input, S source, CommandContext<S> context, CommandSyntaxException error) {
}
