/* Stand-in for the loaders own part (Fabric Loader, NeoForge FML): the launcher that weaves the mixins with the real Mixin, starts the mod and runs the console. */
package launcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * Defines the game's and the mods' classes itself, each through the Mixin transformer, and leaves
 * everything else (the JDK, Mixin, ASM, Guava, Gson, JOML, the event bus) to its parent. A new one
 * for each launch gives the game and the mod fresh static state.
 */
final class GameClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    GameClassLoader(ClassLoader parent) {
        super("game", parent);
    }

    static boolean isGameClass(String name) {
        return name.startsWith("net.minecraft.") || name.startsWith("com.mojang.") || name.startsWith("net.fabricmc.")
                || name.startsWith("net.neoforged.") && !name.startsWith("net.neoforged.bus.")
                || name.startsWith("net.minecraftforge.") || name.startsWith("org.evsario.")
                || name.startsWith("launcher.client.");
    }

    /** The class file as it stands on the class path, or null. */
    static byte[] readClass(ClassLoader from, String name) throws IOException {
        try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGameClass(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try {
                    bytes = readClass(getParent(), name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                bytes = MixinService.transform(name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }
}
