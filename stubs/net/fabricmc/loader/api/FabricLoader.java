/* Stand-in for Fabric Loader and Fabric API, which no registry serves: plain, only what the mod and the launcher call. */
package net.fabricmc.loader.api;

import java.nio.file.Path;

/** The loader: where the game runs. */
public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;

    public FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
        instance = this;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public boolean isModLoaded(String id) {
        return false;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
