/* Stand-in for Brigadier (com.mojang.brigadier), which no registry here serves: a small working replacement. */
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over command text. */
public class StringReader implements ImmutableStringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    /** Reads up to the next space. */
    public String readWord() {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            skip();
        }
        return string.substring(start, cursor);
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        // The whole word up to a space is taken, and exponents and '+' are accepted. Brigadier
        // stops at the first character that is not a digit, '.' or '-'.
        String word = readWord();
        try {
            if (word.isEmpty() || !word.matches("[-+0-9.eE]+")) {
                throw new NumberFormatException();
            }
            return Float.parseFloat(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw CommandSyntaxException.at(this, word.isEmpty() ? "Expected float" : "Invalid float '" + word + "'");
        }
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        // Reading runs up to a space, so "12abc" fails here. Brigadier would read 12 and leave
        // "abc" for the dispatcher to reject.
        String word = readWord();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw CommandSyntaxException.at(this, word.isEmpty() ? "Expected integer" : "Invalid integer '" + word + "'");
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String word = readWord();
        if (word.equals("true")) {
            return true;
        }
        if (word.equals("false")) {
            return false;
        }
        cursor = start;
        throw CommandSyntaxException.at(this, word.isEmpty() ? "Expected bool" : "Invalid bool, expected true or false but found '" + word + "'");
    }
}
