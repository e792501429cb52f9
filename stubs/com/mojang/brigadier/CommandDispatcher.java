/* Stand-in for Brigadier (com.mojang.brigadier), which no registry here serves: a small working replacement. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** The command tree: registers literals, parses input against them, runs commands and lists suggestions. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            throw CommandSyntaxException.at(reader, parse.getContext().getNodes().isEmpty()
                    ? "Unknown command" : "Incorrect argument for command");
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) {
            throw CommandSyntaxException.at(reader, "Unknown or incomplete command, see below for error");
        }
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new CommandContext<>(source, input));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        // Every relevant child is tried here. Brigadier first skips any node whose requirement the
        // source fails, but these nodes have no requirement to check.
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            CommandContext<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        if (potentials.isEmpty()) {
            return new ParseResults<>(contextSoFar, original, errors);
        }
        // A parse that read the whole input wins, then the one with fewer errors.
        potentials.sort(Comparator.<ParseResults<S>, Boolean>comparing(p -> p.getReader().canRead())
                .thenComparingInt(p -> p.getExceptions().size()));
        return potentials.get(0);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getString().length());
    }

    /** Suggests the children of the last node that ends before the cursor, for the word the cursor is in. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        CommandContext<S> context = parse.getContext();
        CommandNode<S> parent = root;
        int start = 0;
        for (CommandContext.ParsedNode<S> parsed : context.getNodes()) {
            if (parsed.end() < cursor) {
                parent = parsed.node();
                start = parsed.end() + 1;
            } else {
                start = parsed.start();
                break;
            }
        }
        String input = context.getInput().substring(0, cursor);
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            try {
                // Each provider's future is joined in turn and blocks until done. Brigadier
                // instead combines the futures without waiting on them.
                all.add(child.listSuggestions(context, new SuggestionsBuilder(input, Math.min(start, cursor))).join());
            } catch (CommandSyntaxException ignored) {
                // A provider that fails suggests nothing.
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(start, all));
    }
}
