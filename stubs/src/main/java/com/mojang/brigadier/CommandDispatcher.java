// Stand-in of Mojang's Brigadier CommandDispatcher for the host (see README); not the real code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Runs only the parsed context's command; Brigadier's execute also handles redirects and forks
     * and raises the unknown-command errors itself, where this stub takes them from parse.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error() != null) throw parse.error();
        CommandContext<S> context = parse.context();
        return context.getCommand().run(context);
    }

    /**
     * Walks the tree word by word: literal children first, then argument children (each parses from the
     * reader). Nodes whose requirement the source fails are not visible, as if they were not registered.
     */
    public ParseResults<S> parse(String input, S source) {
        // Stops at the first syntax error and returns it as the result's error; Brigadier's parse
        // keeps going, collecting exceptions per node, and leaves reporting to execute.
        StringReader reader = new StringReader(input);
        Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
        List<CommandNode<S>> nodes = new ArrayList<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') return error(input, source, "Expected whitespace to end one argument, but found trailing data", reader);
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            int wordEnd = input.indexOf(' ', start);
            String word = input.substring(start, wordEnd < 0 ? input.length() : wordEnd);
            CommandNode<S> literal = node.getChild(word);
            if (literal instanceof LiteralCommandNode<S> && literal.canUse(source)) {
                reader.setCursor(start + word.length());
                next = literal;
            } else {
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
                    reader.setCursor(start);
                    try {
                        Object value = arg.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw CommandSyntaxException.create("Expected whitespace to end one argument, but found trailing data", reader);
                        }
                        arguments.put(arg.getName(), new ParsedArgument<>(start, reader.getCursor(), value));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        failure = e;
                    }
                }
            }
            if (next == null) {
                if (failure != null) return new ParseResults<>(input, source, null, failure);
                reader.setCursor(start + word.length());
                String what = node == root ? "Unknown command" : "Incorrect argument for command";
                return error(input, source, what, reader);
            }
            nodes.add(next);
            node = next;
        }
        if (node == root || node.getCommand() == null) {
            return error(input, source, node == root ? "Unknown command" : "Unknown or incomplete command, see below for error", reader);
        }
        return new ParseResults<>(input, source, new CommandContext<>(source, input, arguments, node.getCommand(), nodes), null);
    }

    private ParseResults<S> error(String input, S source, String message, StringReader reader) {
        return new ParseResults<>(input, source, null, CommandSyntaxException.create(message, reader));
    }
}
