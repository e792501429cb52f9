/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.core;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;

/** The ids of a registry's entries. */
public class Registry<T> {
    private final Set<Identifier> keys = new LinkedHashSet<>();

    public Registry(Iterable<Identifier> keys) {
        keys.forEach(this.keys::add);
    }

    public Set<Identifier> keySet() {
        return keys;
    }
}
