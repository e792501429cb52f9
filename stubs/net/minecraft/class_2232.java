/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;

/** IdentifierArgumentType. */
public class class_2232 implements ArgumentType<class_2960> {
    public static class_2232 method_9441() {
        return new class_2232();
    }

    @Override
    public class_2960 parse(StringReader reader) {
        String word = reader.readWord();
        int colon = word.indexOf(':');
        return colon < 0 ? new class_2960("minecraft", word) : new class_2960(word.substring(0, colon), word.substring(colon + 1));
    }
}
