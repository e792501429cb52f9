/* Stand-in for the loaders own part (Fabric Loader, NeoForge FML): the launcher that weaves the mixins with the real Mixin, starts the mod and runs the console. */
package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Starts the client the way a loader does: reads the mod's metadata (fabric.mod.json, or
 * META-INF/neoforge.mods.toml and the class marked {@code @Mod}), weaves its mixin configs with the
 * real Mixin, then starts the mod in a fresh game class loader and runs the console on it.
 *
 * <p>Usage: {@code Launcher fabric|neoforge [run directory]}; console lines come from standard input.
 */
public final class Launcher {
    private static final Set<String> ADDED_CONFIGS = new HashSet<>();
    private static boolean mixinStarted;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        String loader = args.length > 0 ? args[0] : "fabric";
        Path runDir = Path.of(args.length > 1 ? args[1] : "run");
        run(loader, runDir, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /** One launch: the mod starts in a new class loader, then the console reads its lines until the input ends. */
    public static void run(String loader, Path runDir, BufferedReader input, PrintStream output) throws Exception {
        // The event bus logs through log4j-api alone; its simple logger stands in for a log4j implementation.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        ClassLoader classPath = Launcher.class.getClassLoader();
        String modId;
        List<String> entrypoints = new ArrayList<>();
        List<String> mixinConfigs = new ArrayList<>();
        if (loader.equals("fabric")) {
            JsonObject mod = JsonParser.parseString(read(classPath, "fabric.mod.json")).getAsJsonObject();
            modId = mod.get("id").getAsString();
            JsonObject points = mod.getAsJsonObject("entrypoints");
            if (points != null && points.has("client")) {
                for (JsonElement point : points.getAsJsonArray("client")) {
                    entrypoints.add(point.getAsString());
                }
            }
            if (mod.has("mixins")) {
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    mixinConfigs.add(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
                }
            }
        } else if (loader.equals("neoforge")) {
            String toml = read(classPath, "META-INF/neoforge.mods.toml");
            modId = first(toml, "modId");
            Matcher configs = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(toml);
            while (configs.find()) {
                mixinConfigs.add(configs.group(1));
            }
            entrypoints.addAll(findModClasses(classPath.getResource("META-INF/neoforge.mods.toml"), modId));
        } else {
            throw new IllegalArgumentException("Unknown loader '" + loader + "': use fabric or neoforge");
        }
        weave(mixinConfigs);

        Files.createDirectories(runDir.resolve("config"));
        GameClassLoader game = new GameClassLoader(classPath);
        MixinService.setGameLoader(game);
        Class<?> console = Class.forName("launcher.client.Console", true, game);
        Method start = console.getMethod("run", String.class, Path.class, String.class, List.class,
                BufferedReader.class, PrintStream.class);
        start.invoke(null, loader, runDir, modId, entrypoints, input, output);
    }

    /** Starts Mixin once, adds each config once, and moves Mixin to its default phase. */
    private static synchronized void weave(List<String> configs) throws ReflectiveOperationException {
        if (!mixinStarted) {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        }
        for (String config : configs) {
            if (ADDED_CONFIGS.add(config)) {
                Mixins.addConfiguration(config);
            }
        }
        if (!mixinStarted) {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            mixinStarted = true;
        }
    }

    private static String read(ClassLoader loader, String resource) throws IOException {
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Missing " + resource);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String first(String toml, String key) throws IOException {
        Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!matcher.find()) {
            throw new IOException("neoforge.mods.toml names no " + key);
        }
        return matcher.group(1);
    }

    /** The client classes beside the mods.toml whose {@code @Mod} value is the mod id, as FML finds them. */
    private static List<String> findModClasses(URL toml, String modId) throws Exception {
        List<String> found = new ArrayList<>();
        boolean inJar = toml.getProtocol().equals("jar");
        try (FileSystem jar = inJar ? FileSystems.newFileSystem(Path.of(new java.net.URI(
                toml.toString().substring(4, toml.toString().indexOf("!/"))))) : null;
             Stream<Path> files = Files.walk(inJar ? jar.getPath("/") : Path.of(toml.toURI()).getParent().getParent())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!file.toString().endsWith(".class")) {
                    continue;
                }
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                String[] modValue = new String[1];
                boolean[] client = {true};
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (!descriptor.equals("Lnet/neoforged/fml/common/Mod;")) {
                            return null;
                        }
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                if (name.equals("value")) {
                                    modValue[0] = (String) value;
                                }
                            }

                            @Override
                            public AnnotationVisitor visitArray(String name) {
                                // A dist list without CLIENT keeps the class off the client.
                                client[0] = !name.equals("dist");
                                return new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override
                                    public void visitEnum(String unused, String descriptor, String value) {
                                        client[0] |= value.equals("CLIENT");
                                    }
                                };
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
                if (modId.equals(modValue[0]) && client[0]) {
                    found.add(reader.getClassName().replace('/', '.'));
                }
            }
        }
        return found;
    }
}
