/* Stand-in for NeoForge and FML (not served here) around the real net.neoforged:bus: plain, only what the mod and the launcher call. */
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** The game's folders, under the game directory. */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths path : values()) {
            path.absolute = gameDir.resolve(path.relative).toAbsolutePath();
        }
    }

    public Path get() {
        return absolute;
    }
}
