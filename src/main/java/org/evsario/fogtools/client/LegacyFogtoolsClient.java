/*
 * Registers the client-side "fogtools" command tree and three packet receivers, and both paths
 * feed fog settings into Fogtoolsrender and BiomeFogManager. Brigadier parses typed commands with
 * range-checked arguments, and Fogtoolsrender.parseColor converts the colour words. The set,
 * gradient and clear commands apply or remove fog at once, while the biome commands only store,
 * remove or list per-biome configs. Packets on the three channels carry the same settings in a
 * fixed binary layout and are applied on the client thread. BiomeFogManager.initialize runs before
 * any command or receiver is registered.
 */
package org.evsario.fogtools.client;

import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.argument;
import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.literal;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2172;
import net.minecraft.class_2232;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Only loaded on the client. All state it touches lives in Fogtoolsrender and BiomeFogManager, so
 * the instance holds no fields of its own besides the static constants below.
 */
@Environment(EnvType.CLIENT)
public class LegacyFogtoolsClient implements ClientModInitializer {

    /**
     * Channel keys for the three packet receivers registered in onInitializeClient, each built
     * from the namespace "fogtools" and a path. A packet reaches a receiver only when its channel
     * matches one of these keys.
     */
    private static final class_2960 FOG_SET = new class_2960("fogtools", "fog_set");
    private static final class_2960 FOG_GRADIENT_SET = new class_2960("fogtools", "fog_gradient_set");
    private static final class_2960 FOG_CLEAR = new class_2960("fogtools", "fog_clear");

    // Custom suggestion providers
    private static final SuggestionProvider<FabricClientCommandSource> SUGGEST_COLOR =
        (ctx, builder) -> class_2172.method_9265(Fogtoolsrender.getColorNames(), builder);

    /**
     * Suggestions only feed tab completion and never restrict input; the value is still parsed by
     * the argument type it is attached to.
     */
    private static final SuggestionProvider<FabricClientCommandSource> SUGGEST_SKY =
        (ctx, builder) -> class_2172.method_9265(List.of("true", "false"), builder);

    /**
     * The direction argument is a plain word, so any word is accepted at parse time and the
     * handlers reject anything that is not a known direction.
     */
    private static final SuggestionProvider<FabricClientCommandSource> SUGGEST_DIRECTION =
        (ctx, builder) -> class_2172.method_9265(List.of("radial", "lineal"), builder);

    /**
     * Biome suggestions come from BiomeFogManager, which is initialized at the top of
     * onInitializeClient before any command can be completed.
     */
    private static final SuggestionProvider<FabricClientCommandSource> SUGGEST_BIOME =
        (ctx, builder) -> class_2172.method_9265(BiomeFogManager.getBiomeSuggestions(), builder);

    /**
     * Initializes the biome manager first, then registers commands, then packet receivers. Command
     * and packet handlers both call into the same static renderer state, so either path can
     * override the other's fog.
     */
    @Override
    public void onInitializeClient() {
        // Initialize biome fog manager
        BiomeFogManager.initialize();

        // Register client-side commands
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Every argument in each branch is required, in the order shown, and only the last
            // node executes. Leaving off a trailing argument therefore fails parsing. Ranges are
            // enforced before any handler runs: radius 1 to 2048, density and opacity 0 to 1,
            // fadeIn and fadeOut 0 to 1200 ticks. For example, "fogtools set 64 0.5 <color> true
            // 0.8 20 40" reaches executeSet, while a radius of 4096 is rejected by Brigadier.
            dispatcher.register(literal("fogtools")
                // Set and clear commands
                .then(literal("set")
                    .then(argument("radius", FloatArgumentType.floatArg(1.0f, 2048.0f))
                        .then(argument("density", FloatArgumentType.floatArg(0.0f, 1.0f))
                            .then(argument("color", StringArgumentType.word())
                                .suggests(SUGGEST_COLOR)
                                .then(argument("sky", BoolArgumentType.bool())
                                    .suggests(SUGGEST_SKY)
                                    .then(argument("opacity", FloatArgumentType.floatArg(0.0f, 1.0f))
                                        .then(argument("fadeIn", IntegerArgumentType.integer(0, 1200))
                                            .then(argument("fadeOut", IntegerArgumentType.integer(0, 1200))
                                                .executes(this::executeSet)))))))))
                .then(literal("clear")
                    .executes(this::executeClear))
                // Gradient subcommand
                .then(literal("gradient")
                    .then(literal("set")
                        .then(argument("direction", StringArgumentType.word())
                            .suggests(SUGGEST_DIRECTION)
                            .then(argument("radius", FloatArgumentType.floatArg(1.0f, 2048.0f))
                                .then(argument("density", FloatArgumentType.floatArg(0.0f, 1.0f))
                                    .then(argument("topColor", StringArgumentType.word())
                                        .suggests(SUGGEST_COLOR)
                                        .then(argument("centerColor", StringArgumentType.word())
                                            .suggests(SUGGEST_COLOR)
                                            .then(argument("bottomColor", StringArgumentType.word())
                                                .suggests(SUGGEST_COLOR)
                                                .then(argument("sky", BoolArgumentType.bool())
                                                    .suggests(SUGGEST_SKY)
                                                    .then(argument("opacity", FloatArgumentType.floatArg(0.0f, 1.0f))
                                                        .then(argument("fadeIn", IntegerArgumentType.integer(0, 1200))
                                                            .then(argument("fadeOut", IntegerArgumentType.integer(0, 1200))
                                                                .executes(this::executeGradientSet)))))))))))))
                // Biome subcommand
                .then(literal("biome")
                    .then(literal("set")
                        .then(argument("biome", class_2232.method_9441())
                            .suggests(SUGGEST_BIOME)
                            .then(argument("radius", FloatArgumentType.floatArg(1.0f, 2048.0f))
                                .then(argument("density", FloatArgumentType.floatArg(0.0f, 1.0f))
                                    .then(argument("color", StringArgumentType.word())
                                        .suggests(SUGGEST_COLOR)
                                        .then(argument("sky", BoolArgumentType.bool())
                                            .suggests(SUGGEST_SKY)
                                            .then(argument("opacity", FloatArgumentType.floatArg(0.0f, 1.0f))
                                                .then(argument("fadeIn", IntegerArgumentType.integer(0, 1200))
                                                    .then(argument("fadeOut", IntegerArgumentType.integer(0, 1200))
                                                        .executes(this::executeBiomeSet)))))))))
                        // Add biome set gradient subcommand
                        .then(createBiomeGradientCommand("gradient")))
                    .then(literal("clear")
                        .then(argument("biome", class_2232.method_9441())
                            .suggests(SUGGEST_BIOME)
                            .executes(this::executeBiomeClear)))
                    // Add biome list command
                    .then(literal("list")
                        .executes(this::executeBiomeList)))
            );
        });

        // Register client-side packet receivers
        ClientPlayNetworking.registerGlobalReceiver(FOG_SET, (client, handler, buf, responseSender) -> {
            // Fields are read in a fixed order and type: float radius, float density, int rgb,
            // boolean sky, float opacity, int fadeIn, int fadeOut. A payload written in any other
            // order or with other types shifts every later field. Reading into locals here means
            // the queued task below works only on these values and not on the buffer.
            float radius = buf.readFloat();
            float density = buf.readFloat();
            int rgb = buf.readInt();
            boolean sky = buf.readBoolean();
            float opacity = buf.readFloat();
            int fadeIn = buf.readInt();
            int fadeOut = buf.readInt();

            // client.execute moves the fog change onto the main client thread. Note that setFog
            // takes rgb before density, unlike the packet order.
            client.execute(() -> Fogtoolsrender.setFog(radius, rgb, density, sky, opacity, fadeIn, fadeOut));
        });

        ClientPlayNetworking.registerGlobalReceiver(FOG_GRADIENT_SET, (client, handler, buf, responseSender) -> {
            // Layout: one direction byte first, then the same radius and density floats, three
            // colour ints (top, center, bottom), sky, opacity and the two fade ints.
            byte directionId = buf.readByte();
            float radius = buf.readFloat();
            float density = buf.readFloat();
            int topRgb = buf.readInt();
            int centerRgb = buf.readInt();
            int bottomRgb = buf.readInt();
            boolean sky = buf.readBoolean();
            float opacity = buf.readFloat();
            int fadeIn = buf.readInt();
            int fadeOut = buf.readInt();

            client.execute(() -> {
                // Only byte 0 maps to RADIAL; any other value, such as 1 or 7, maps to LINEAL.
                // This matches the 0/1 encoding used in executeBiomeGradient.
                Fogtoolsrender.GradientDirection direction = directionId == 0 ? Fogtoolsrender.GradientDirection.RADIAL : Fogtoolsrender.GradientDirection.LINEAL;
                Fogtoolsrender.setGradientFog(radius, topRgb, centerRgb, bottomRgb, density, sky, opacity, direction, fadeIn, fadeOut);
            });
        });

        // The payload is not read, so any content is ignored. Unlike executeClear, this does not
        // check isActive or call resetActiveBiome.
        ClientPlayNetworking.registerGlobalReceiver(FOG_CLEAR, (client, handler, buf, responseSender) -> {
            client.execute(Fogtoolsrender::removeFog);
        });
    }

    /**
     * Produces "gradient" under "biome set", giving "fogtools biome set gradient <biome>
     * <direction> ...". Here the biome comes before the direction, unlike the order in "fogtools
     * gradient set".
     */
    private LiteralArgumentBuilder<FabricClientCommandSource> createBiomeGradientCommand(String literal) {
        return literal(literal).then(createBiomeGradientArguments());
    }

    /**
     * Uses the same argument ranges as the other fog commands, and its only executing node calls
     * executeBiomeGradient.
     */
    private ArgumentBuilder<FabricClientCommandSource, ?> createBiomeGradientArguments() {
        return argument("biome", class_2232.method_9441())
            .suggests(SUGGEST_BIOME)
            .then(argument("direction", StringArgumentType.word())
                .suggests(SUGGEST_DIRECTION)
                .then(argument("radius", FloatArgumentType.floatArg(1.0f, 2048.0f))
                    .then(argument("density", FloatArgumentType.floatArg(0.0f, 1.0f))
                        .then(argument("topColor", StringArgumentType.word())
                            .suggests(SUGGEST_COLOR)
                            .then(argument("centerColor", StringArgumentType.word())
                                .suggests(SUGGEST_COLOR)
                                .then(argument("bottomColor", StringArgumentType.word())
                                    .suggests(SUGGEST_COLOR)
                                    .then(argument("sky", BoolArgumentType.bool())
                                        .suggests(SUGGEST_SKY)
                                        .then(argument("opacity", FloatArgumentType.floatArg(0.0f, 1.0f))
                                            .then(argument("fadeIn", IntegerArgumentType.integer(0, 1200))
                                                .then(argument("fadeOut", IntegerArgumentType.integer(0, 1200))
                                                    .executes(this::executeBiomeGradient)))))))))));
    }

    /**
     * All numeric arguments are already inside their declared ranges when this runs. Returns 1
     * when fog is applied, or 0 after sending an error.
     */
    private int executeSet(CommandContext<FabricClientCommandSource> context) {
        float radius = FloatArgumentType.getFloat(context, "radius");
        float density = FloatArgumentType.getFloat(context, "density");
        String colorInput = StringArgumentType.getString(context, "color");
        boolean sky = BoolArgumentType.getBool(context, "sky");
        float fogOpacity = FloatArgumentType.getFloat(context, "opacity");
        int fadeIn = IntegerArgumentType.getInteger(context, "fadeIn");
        int fadeOut = IntegerArgumentType.getInteger(context, "fadeOut");

        try {
            // A colour word that cannot be parsed ends up in the catch below, so setFog is never
            // called with a bad colour.
            int rgb = Fogtoolsrender.parseColor(colorInput);

            Fogtoolsrender.setFog(radius, rgb, density, sky, fogOpacity, fadeIn, fadeOut);

            // The fog is applied either way; only the confirmation message depends on the player's
            // method_7337 check. The radius is shown cast to int, so 64.9 prints as 64.
            if (context.getSource().getPlayer().method_7337()) {
                context.getSource().sendFeedback(class_2561.method_43470(
                    "§aFog set: §fradius=" + (int) radius +
                    " density=" + density +
                    " color=" + colorInput.toUpperCase() +
                    " sky=" + sky +
                    " opacity=" + fogOpacity +
                    " fadeIn=" + fadeIn + "t" +
                    " fadeOut=" + fadeOut + "t"
                ));
            }
            return 1;
        } catch (IllegalArgumentException e) {
            context.getSource().sendError(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    /**
     * Removes the currently applied fog; stored biome configs are not touched.
     */
    private int executeClear(CommandContext<FabricClientCommandSource> context) {
        // With no active fog, nothing changes and the command fails with 0.
        if (!Fogtoolsrender.isActive()) {
            context.getSource().sendError(class_2561.method_43470("No active custom fog to clear."));
            return 0;
        }

        // Read before removeFog so the message reports the fade-out of the fog being removed.
        int fadeOut = Fogtoolsrender.getStoredFadeOutTicks();
        Fogtoolsrender.removeFog();
        // Resetting the active biome as well keeps the biome manager from still treating a biome's
        // fog as applied after a manual clear.
        BiomeFogManager.resetActiveBiome();

        if (context.getSource().getPlayer().method_7337()) {
            context.getSource().sendFeedback(class_2561.method_43470("§aFog cleared §fwith fadeOut=" + fadeOut + "t"));
        }
        return 1;
    }

    /**
     * The direction is checked first, so a bad direction fails before any colour is parsed.
     */
    private int executeGradientSet(CommandContext<FabricClientCommandSource> context) {
        String dirInput = StringArgumentType.getString(context, "direction");
        float radius = FloatArgumentType.getFloat(context, "radius");
        float density = FloatArgumentType.getFloat(context, "density");
        String topColorInput = StringArgumentType.getString(context, "topColor");
        String centerColorInput = StringArgumentType.getString(context, "centerColor");
        String bottomColorInput = StringArgumentType.getString(context, "bottomColor");
        boolean sky = BoolArgumentType.getBool(context, "sky");
        float fogOpacity = FloatArgumentType.getFloat(context, "opacity");
        int fadeIn = IntegerArgumentType.getInteger(context, "fadeIn");
        int fadeOut = IntegerArgumentType.getInteger(context, "fadeOut");

        Fogtoolsrender.GradientDirection direction;
        try {
            // Matching goes through toUpperCase and the enum names, so "Radial" and "RADIAL" both
            // resolve. A word matching no constant makes valueOf throw, which gives the fixed
            // direction error.
            direction = Fogtoolsrender.GradientDirection.valueOf(dirInput.toUpperCase());
        } catch (IllegalArgumentException e) {
            context.getSource().sendError(class_2561.method_43470("Direction must be 'radial' or 'lineal'."));
            return 0;
        }

        try {
            // The colours are parsed in order top, center, bottom; the first failure jumps to the
            // catch, so setGradientFog never receives a partial set.
            int topRgb = Fogtoolsrender.parseColor(topColorInput);
            int centerRgb = Fogtoolsrender.parseColor(centerColorInput);
            int bottomRgb = Fogtoolsrender.parseColor(bottomColorInput);

            Fogtoolsrender.setGradientFog(radius, topRgb, centerRgb, bottomRgb, density, sky, fogOpacity, direction, fadeIn, fadeOut);

            if (context.getSource().getPlayer().method_7337()) {
                context.getSource().sendFeedback(class_2561.method_43470(
                    "§aGradient fog set: §f" + dirInput.toLowerCase() +
                    " radius=" + (int) radius +
                    " density=" + density +
                    " top=" + topColorInput.toUpperCase() +
                    " center=" + centerColorInput.toUpperCase() +
                    " bottom=" + bottomColorInput.toUpperCase() +
                    " sky=" + sky +
                    " opacity=" + fogOpacity +
                    " fadeIn=" + fadeIn + "t" +
                    " fadeOut=" + fadeOut + "t"
                ));
            }
            return 1;
        } catch (IllegalArgumentException e) {
            context.getSource().sendError(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    /**
     * Stores a config for later use instead of changing the current fog.
     */
    private int executeBiomeSet(CommandContext<FabricClientCommandSource> context) {
        // The biome id is turned into a string with toString and used as the map key. Clear and
        // list use the same string form, so the keys match across commands.
        String biome = context.getArgument("biome", class_2960.class).toString();
        float radius = FloatArgumentType.getFloat(context, "radius");
        float density = FloatArgumentType.getFloat(context, "density");
        String colorInput = StringArgumentType.getString(context, "color");
        boolean sky = BoolArgumentType.getBool(context, "sky");
        float fogOpacity = FloatArgumentType.getFloat(context, "opacity");
        int fadeIn = IntegerArgumentType.getInteger(context, "fadeIn");
        int fadeOut = IntegerArgumentType.getInteger(context, "fadeOut");

        try {
            int rgb = Fogtoolsrender.parseColor(colorInput);
            BiomeFogManager.setBiomeFog(biome, BiomeFogConfig.createSet(
                radius, density, rgb, sky, fogOpacity, fadeIn, fadeOut));

            // Unlike set and gradient set, this confirmation is sent without the method_7337
            // check.
            context.getSource().sendFeedback(class_2561.method_43470(
                "§aBiome fog set: §f" + biome));
            return 1;
        } catch (IllegalArgumentException e) {
            context.getSource().sendError(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    /**
     * Stores a per-biome gradient config; nothing is rendered here.
     */
    private int executeBiomeGradient(CommandContext<FabricClientCommandSource> context) {
        String biome = context.getArgument("biome", class_2960.class).toString();
        String dirInput = StringArgumentType.getString(context, "direction");
        float radius = FloatArgumentType.getFloat(context, "radius");
        float density = FloatArgumentType.getFloat(context, "density");
        String topColorInput = StringArgumentType.getString(context, "topColor");
        String centerColorInput = StringArgumentType.getString(context, "centerColor");
        String bottomColorInput = StringArgumentType.getString(context, "bottomColor");
        boolean sky = BoolArgumentType.getBool(context, "sky");
        float fogOpacity = FloatArgumentType.getFloat(context, "opacity");
        int fadeIn = IntegerArgumentType.getInteger(context, "fadeIn");
        int fadeOut = IntegerArgumentType.getInteger(context, "fadeOut");

        // Accepts only "radial" or "lineal", in any case, and encodes them as byte 0 or 1. This is
        // the same mapping the FOG_GRADIENT_SET receiver decodes.
        byte direction;
        if (dirInput.equalsIgnoreCase("radial")) {
            direction = 0;
        } else if (dirInput.equalsIgnoreCase("lineal")) {
            direction = 1;
        } else {
            context.getSource().sendError(class_2561.method_43470("Direction must be 'radial' or 'lineal'."));
            return 0;
        }

        try {
            int topRgb = Fogtoolsrender.parseColor(topColorInput);
            int centerRgb = Fogtoolsrender.parseColor(centerColorInput);
            int bottomRgb = Fogtoolsrender.parseColor(bottomColorInput);

            // createGradient takes the direction byte first, then radius, density and the three
            // colours in top, center, bottom order.
            BiomeFogManager.setBiomeFog(biome, BiomeFogConfig.createGradient(
                direction, radius, density, topRgb, centerRgb, bottomRgb,
                sky, fogOpacity, fadeIn, fadeOut));

            context.getSource().sendFeedback(class_2561.method_43470(
                "§aBiome gradient fog set: §f" + biome));
            return 1;
        } catch (IllegalArgumentException e) {
            context.getSource().sendError(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    private int executeBiomeClear(CommandContext<FabricClientCommandSource> context) {
        String biome = context.getArgument("biome", class_2960.class).toString();
        // clearBiomeFog returning false, as for a biome that was never set, yields an error and 0.
        if (BiomeFogManager.clearBiomeFog(biome)) {
            context.getSource().sendFeedback(class_2561.method_43470(
                "§aBiome fog cleared: §f" + biome));
            return 1;
        } else {
            context.getSource().sendError(class_2561.method_43470(
                "No biome fog configured for " + biome));
            return 0;
        }
    }

    private int executeBiomeList(CommandContext<FabricClientCommandSource> context) {
        Map<String, BiomeFogConfig> biomes = BiomeFogManager.getConfiguredBiomes();

        // An empty list is reported as a normal result and returns 1, not as a failure.
        if (biomes.isEmpty()) {
            context.getSource().sendFeedback(class_2561.method_43470("§eNo biome fogs configured."));
            return 1;
        }

        context.getSource().sendFeedback(class_2561.method_43470("§aConfigured biome fogs:"));
        // One line per entry, showing the biome key and its config type's enum name in lower case,
        // in the iteration order of the map BiomeFogManager returns.
        for (Map.Entry<String, BiomeFogConfig> entry : biomes.entrySet()) {
            context.getSource().sendFeedback(class_2561.method_43470(
                "§7- §f" + entry.getKey() + " §8(" + entry.getValue().getType().name().toLowerCase() + ")"));
        }
        return 1;
    }
}
