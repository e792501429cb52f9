/* Stand-in for Brigadier (com.mojang.brigadier), which no registry here serves: a small working replacement. */
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

/** Suggested texts for the word that starts at {@link #getStart()}, sorted and without repeats. */
public class Suggestions {
    private final int start;
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = list;
    }

    public int getStart() {
        return start;
    }

    public List<String> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(0, List.of()));
    }

    public static Suggestions merge(int start, List<Suggestions> all) {
        TreeSet<String> texts = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (Suggestions suggestions : all) {
            texts.addAll(suggestions.list);
        }
        return new Suggestions(start, new ArrayList<>(texts));
    }
}
