/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

import java.util.Optional;

/** RegistryEntry. */
public interface class_6880<T> {
    /** getKey */
    Optional<class_5321<T>> method_40230();
}
