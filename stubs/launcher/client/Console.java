/* Stand-in for the loaders own part (Fabric Loader, NeoForge FML): the launcher that weaves the mixins with the real Mixin, starts the mod and runs the console. */
package launcher.client;

import com.mojang.blaze3d.framegraph.FrameGraphBuilder;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.minecraft.client.Camera;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector4f;

/**
 * Drives the client one line a step (see the README for the verbs): chat commands, suggestions,
 * joining a world, ticks, keys and mouse input to the open screen, the clipboard, server packets
 * and rendering a frame.
 */
public final class Console {
    /** The biomes of every world, west to east. */
    private static final List<Identifier> BIOMES = List.of("plains", "desert", "forest", "swamp", "ocean",
            "cherry_grove", "snowy_plains", "dark_forest").stream().map(Identifier::parse).toList();

    /**
     * The client is made with no arguments. The game's Minecraft constructor takes a GameConfig.
     */
    private final Minecraft client = new Minecraft();
    private final PrintStream out;
    private final Path runDir;
    private Platform platform;
    private double mouseX;
    private double mouseY;

    private Console(Path runDir, PrintStream out) {
        this.runDir = runDir;
        this.out = out;
    }

    public static void run(String loader, Path runDir, String modId, List<String> entrypoints, BufferedReader input,
            PrintStream out) throws Exception {
        Console console = new Console(runDir, out);
        I18n.load(Console.class.getClassLoader(), modId);
        console.platform = loader.equals("fabric") ? new FabricPlatform(console.client, console, runDir)
                : new NeoForgePlatform(console.client, console, runDir);
        console.platform.start(entrypoints);
        out.println("[ready] " + loader);
        String line;
        while ((line = input.readLine()) != null) {
            console.step(line.stripLeading());
        }
    }

    void chat(Component message) {
        out.println("[chat] " + plain(message.getString()));
    }

    void error(String message) {
        out.println("[error] " + plain(message));
    }

    /** Chat text as it reads on screen, without its formatting codes. */
    private static String plain(String text) {
        return text.replaceAll("§.", "");
    }

    private void step(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        int space = line.indexOf(' ');
        String verb = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1);
        String[] args = rest.isBlank() ? new String[0] : rest.trim().split("\\s+");
        try {
            if (line.startsWith("/")) {
                if (client.level == null) {
                    error("Not in a world");
                } else {
                    platform.command(line.substring(1));
                }
                return;
            }
            switch (verb) {
                case "suggest" -> suggest(rest);
                case "world" -> world(args[0]);
                case "leave" -> leave();
                case "creative", "survival" -> player().setCreative(verb.equals("creative"));
                case "tick" -> tick(args.length > 0 ? Integer.parseInt(args[0]) : 1);
                case "key" -> key(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
                case "type" -> rest.codePoints().forEach(c -> screen().charTyped(new CharacterEvent(c, 0)));
                case "click", "drag", "release" -> mouse(verb, Double.parseDouble(args[0]), Double.parseDouble(args[1]),
                        args.length > 2 ? Integer.parseInt(args[2]) : 0);
                case "scroll" -> screen().mouseScrolled(Double.parseDouble(args[0]), Double.parseDouble(args[1]), 0,
                        Double.parseDouble(args[2]));
                case "screen" -> out.println("[screen] " + (client.gui.screen() == null ? "none"
                        : client.gui.screen().getClass().getSimpleName()));
                case "clipboard" -> {
                    if (rest.isEmpty()) {
                        out.println("[clipboard] " + client.keyboardHandler.getClipboard());
                    } else {
                        client.keyboardHandler.setClipboard(rest);
                    }
                }
                case "packet" -> packet(args);
                case "frame" -> frame(args.length > 0 ? args[0] : null);
                default -> error("Unknown console verb '" + verb + "'");
            }
        } catch (RuntimeException | IOException e) {
            error(e.toString());
        }
    }

    private LocalPlayer player() {
        if (client.player == null) {
            throw new IllegalStateException("Not in a world");
        }
        return client.player;
    }

    /** The open screen, drawn once as the game draws it before any input reaches it. */
    private Screen screen() {
        if (client.gui.screen() == null) {
            throw new IllegalStateException("No screen is open");
        }
        draw(client.gui.screen());
        return client.gui.screen();
    }

    private BufferedImage draw(Screen screen) {
        BufferedImage image = new BufferedImage(client.getWindow().getWidth(), client.getWindow().getHeight(),
                BufferedImage.TYPE_INT_RGB);
        screen.render(new GuiGraphics(image, client.getWindow().getGuiScale()), (int) mouseX, (int) mouseY, 0.0F);
        return image;
    }

    private void suggest(String partial) {
        if (client.level == null) {
            error("Not in a world");
            return;
        }
        String command = partial.startsWith("/") ? partial.substring(1) : partial;
        out.println("[suggest] " + String.join(" ", platform.suggest(command)));
    }

    /** Joins a world in that biome, or moves the player there. */
    private void world(String biomeId) {
        Identifier biome = Identifier.parse(biomeId);
        if (!BIOMES.contains(biome)) {
            error("Unknown biome " + biome + "; known: " + BIOMES);
            return;
        }
        boolean joining = client.level == null;
        if (joining) {
            // The level is built from the biome list alone. The game's ClientLevel is built with a
            // connection, level data and a dimension.
            client.level = new ClientLevel(BIOMES);
            // The player is built from a position alone. The game's LocalPlayer is built with the
            // client, the level and a connection.
            client.player = new LocalPlayer(new BlockPos(0, 64, 0));
        }
        client.player.moveTo(new BlockPos(client.level.stripOf(biome), 64, 0));
        if (joining) {
            platform.joinWorld();
        }
    }

    private void leave() {
        client.setScreen(null);
        client.level = null;
        client.player = null;
        platform.leaveWorld();
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            client.runQueuedTasks();
            platform.endTick();
        }
    }

    /** A key goes to the open screen, else to the key mappings bound to it. */
    private void key(int key, int modifiers) {
        if (client.gui.screen() != null) {
            screen().keyPressed(new KeyEvent(key, 0, modifiers));
            return;
        }
        for (KeyMapping mapping : client.options.keyMappings) {
            if (mapping.matches(key)) {
                mapping.click();
            }
        }
    }

    private void mouse(String verb, double x, double y, int button) {
        Screen screen = screen();
        MouseButtonEvent event = new MouseButtonEvent(x, y, button);
        switch (verb) {
            case "click" -> screen.mouseClicked(event, false);
            case "drag" -> screen.mouseDragged(event, x - mouseX, y - mouseY);
            default -> screen.mouseReleased(event);
        }
        mouseX = x;
        mouseY = y;
    }

    private void packet(String[] args) {
        if (client.level == null) {
            error("Not connected to a server");
            return;
        }
        String hex = String.join("", Arrays.copyOfRange(args, 1, args.length));
        platform.receive(args[0], HexFormat.of().parseHex(hex));
    }

    /** Renders one frame and prints the hooked fog values and the frame graph; writes the open screen to a PNG. */
    private void frame(String file) throws IOException {
        if (client.level != null) {
            int renderDistance = client.options.renderDistance;
            Vector4f color = new Vector4f();
            client.fogRenderer.computeFogColor(new Camera(), 0.0F, client.level, renderDistance, 0.0F, color);
            out.println(String.format(Locale.ROOT, "[fog] color %.3f %.3f %.3f %.3f", color.x, color.y, color.z, color.w));
            FogData fog = client.fogRenderer.setupFog(new Camera(), renderDistance, new DeltaTracker(), 0.0F, client.level);
            out.println(String.format(Locale.ROOT, "[fog] environmental %.2f %.2f render %.2f %.2f sky %.2f cloud %.2f",
                    fog.environmentalStart, fog.environmentalEnd, fog.renderDistanceStart, fog.renderDistanceEnd,
                    fog.skyEnd, fog.cloudEnd));
            FrameGraphBuilder graph = client.levelRenderer.renderLevel(CloudStatus.FANCY, new Vec3(0, 64, 0), 0L);
            List<String> passes = new ArrayList<>();
            graph.execute(pass -> {
                passes.add(pass);
                out.println("[pass] " + pass);
            });
            for (String draw : RenderSystem.getDevice().takeDraws()) {
                out.println("[draw] " + draw);
            }
            out.println("[clouds] " + (passes.contains("clouds") ? "shown" : "hidden"));
        }
        Screen screen = client.gui.screen();
        if (screen != null) {
            BufferedImage image = draw(screen);
            if (file != null) {
                Path path = runDir.resolve(file);
                ImageIO.write(image, "png", path.toFile());
                out.println("[frame] " + path);
            }
        }
    }
}
