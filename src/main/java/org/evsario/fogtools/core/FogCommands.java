/*
 * Builds a Brigadier command tree under the "fogtools" literal for manual fog, gradient fog,
 * auroras and per-biome settings. Each leaf handler reads the parsed arguments into a FogProfile
 * or AuroraSettings and passes it to the FogClientController singleton. The source type S and the
 * Platform callbacks keep loader-specific work outside this class: chat output, the creative
 * check, the clipboard, the editor and the current biome. Every set and paste handler runs inside
 * guarded, which turns an IllegalArgumentException into an error message and a result of 0. Chat
 * feedback goes only to creative sources, while errors are always sent.
 */
package org.evsario.fogtools.core;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * The full Fog Tools command tree, written once for every loader. Loader code
 * only supplies a {@link Platform}; the Brigadier shapes, argument parsing,
 * clipboard behaviour and feedback texts are shared.
 */
public final class FogCommands<S> {
    /**
     * Color lists offered as suggestions for the aurora colors word. The word actually typed is
     * parsed by AuroraSettings.parseColorList, so other lists are accepted too.
     */
    private static final List<String> SAMPLE_AURORA_COLORS = List.of(
            "GREEN+AQUA+PURPLE",
            "LIME+CYAN",
            "PINK+PURPLE+BLUE");
    /**
     * Suggestions for the gradient direction word. Brigadier does not check the word; readGradient
     * validates it through PasteFormat.parseRotation.
     */
    private static final List<String> DIRECTIONS = List.of("radial", "lineal", "custom45", "custom90");

    private final Platform<S> platform;

    public FogCommands(Platform<S> platform) {
        this.platform = platform;
    }

    /**
     * Fetched on every call instead of being stored, so handlers and suggestion lambdas use
     * whatever FogClientController.get returns at that moment.
     */
    private FogClientController controller() {
        return FogClientController.get();
    }

    /**
     * The manual and biome variants reuse the same argument chains. Each paste node runs with no
     * argument, reading the clipboard, or with a greedy string that takes the rest of the line.
     * The two biome clear nodes suggest only keys already in the controller's biome store, while
     * biomeArgument suggests from the platform.
     */
    public LiteralArgumentBuilder<S> build() {
        return literal("fogtools")
                .then(literal("set")
                        .then(solidArguments(this::executeSet)))
                .then(literal("clear")
                        .executes(this::executeClear))
                .then(literal("gradient")
                        .then(literal("set")
                                .then(gradientArguments(this::executeGradientSet))))
                .then(literal("paste")
                        .executes(ctx -> pasteFog(ctx, platform.getClipboard()))
                        .then(argument("fog", StringArgumentType.greedyString())
                                .suggests((ctx, builder) -> suggest(builder, List.of(
                                        "{(radius:200,density:0.8,rotation:radial,colors:[RED@0,NONE@0.5,BLUE@1],sky:false,opacity:1,fadein:40,fadeout:40)}")))
                                .executes(ctx -> pasteFog(ctx, StringArgumentType.getString(ctx, "fog")))))
                .then(literal("copy")
                        .executes(this::executeCopy))
                .then(literal("editor")
                        .executes(this::executeEditor))
                .then(literal("aurora")
                        .then(literal("set")
                                .then(auroraArguments(this::executeAuroraSet)))
                        .then(literal("paste")
                                .executes(ctx -> pasteAurora(ctx, platform.getClipboard()))
                                .then(argument("aurora", StringArgumentType.greedyString())
                                        .executes(ctx -> pasteAurora(ctx, StringArgumentType.getString(ctx, "aurora")))))
                        .then(literal("copy")
                                .executes(this::executeAuroraCopy))
                        .then(literal("clear")
                                .executes(this::executeAuroraClear)))
                .then(literal("biome")
                        .then(literal("set")
                                .then(biomeArgument()
                                        .then(solidArguments(this::executeBiomeSet))))
                        .then(literal("gradient")
                                .then(biomeArgument()
                                        .then(gradientArguments(this::executeBiomeGradient))))
                        .then(literal("paste")
                                .then(biomeArgument()
                                        .executes(ctx -> pasteBiomeFog(ctx, platform.getClipboard()))
                                        .then(argument("fog", StringArgumentType.greedyString())
                                                .executes(ctx -> pasteBiomeFog(ctx, StringArgumentType.getString(ctx, "fog"))))))
                        .then(literal("aurora")
                                .then(literal("set")
                                        .then(biomeArgument()
                                                .then(auroraArguments(this::executeBiomeAuroraSet))))
                                .then(literal("paste")
                                        .then(biomeArgument()
                                                .executes(ctx -> pasteBiomeAurora(ctx, platform.getClipboard()))
                                                .then(argument("aurora", StringArgumentType.greedyString())
                                                        .executes(ctx -> pasteBiomeAurora(ctx, StringArgumentType.getString(ctx, "aurora"))))))
                                .then(literal("clear")
                                        .then(argument("biome", BiomeKeyArgument.INSTANCE)
                                                .suggests((ctx, builder) -> suggest(builder, controller().biomes().auroraKeys()))
                                                .executes(this::executeBiomeAuroraClear))))
                        .then(literal("clear")
                                .then(argument("biome", BiomeKeyArgument.INSTANCE)
                                        .suggests((ctx, builder) -> suggest(builder, controller().biomes().keys()))
                                        .executes(this::executeBiomeClear)))
                        .then(literal("list")
                                .executes(this::executeBiomeList))
                        .then(literal("current")
                                .executes(this::executeBiomeCurrent)));
    }

    /**
     * Fixes the source type to S so Brigadier's static builder infers it inside the chained calls.
     */
    private LiteralArgumentBuilder<S> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    private <T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * Biome id argument whose suggestions come from the platform. The clear nodes build their own
     * node so they can suggest stored keys instead.
     */
    private RequiredArgumentBuilder<S, String> biomeArgument() {
        return argument("biome", BiomeKeyArgument.INSTANCE)
                .suggests((ctx, builder) -> suggest(builder, platform.biomeSuggestions()));
    }

    /**
     * Only the final fadeOut node is executable, so all seven values are required. Brigadier
     * enforces the numeric ranges during parsing: a density of 1.5, for example, is rejected
     * before any handler runs.
     */
    private ArgumentBuilder<S, ?> solidArguments(Executor<S> executor) {
        return argument("radius", FloatArgumentType.floatArg(FogProfile.MIN_RADIUS, FogProfile.MAX_RADIUS))
                .then(argument("density", FloatArgumentType.floatArg(0, 1))
                        .then(colorArgument("color")
                                .then(skyOpacityFade(executor))));
    }

    /**
     * Direction is a plain word, so a bad value such as "diagonal" reaches readGradient and is
     * reported through guarded, not as a syntax error.
     */
    private ArgumentBuilder<S, ?> gradientArguments(Executor<S> executor) {
        return argument("direction", StringArgumentType.word())
                .suggests((ctx, builder) -> suggest(builder, DIRECTIONS))
                .then(argument("radius", FloatArgumentType.floatArg(FogProfile.MIN_RADIUS, FogProfile.MAX_RADIUS))
                        .then(argument("density", FloatArgumentType.floatArg(0, 1))
                                .then(colorArgument("topColor")
                                        .then(colorArgument("centerColor")
                                                .then(colorArgument("bottomColor")
                                                        .then(skyOpacityFade(executor)))))));
    }

    /**
     * Every node from colors onward is executable, so trailing arguments may be omitted. For
     * example, "aurora set LIME+CYAN 40" sets height 40 and keeps the default intensity, speed and
     * fades through readAurora's fallbacks.
     */
    private ArgumentBuilder<S, ?> auroraArguments(Executor<S> executor) {
        return argument("colors", StringArgumentType.word())
                .suggests((ctx, builder) -> suggest(builder, SAMPLE_AURORA_COLORS))
                .executes(executor::run)
                .then(argument("height", FloatArgumentType.floatArg(0, 80))
                        .executes(executor::run)
                        .then(argument("intensity", FloatArgumentType.floatArg(0, 1))
                                .executes(executor::run)
                                .then(argument("speed", FloatArgumentType.floatArg(0, 10))
                                        .executes(executor::run)
                                        .then(argument("fadeIn", IntegerArgumentType.integer(0, FogProfile.MAX_FADE))
                                                .executes(executor::run)
                                                .then(argument("fadeOut", IntegerArgumentType.integer(0, FogProfile.MAX_FADE))
                                                        .executes(executor::run))))));
    }

    /**
     * Shared tail of the solid and gradient chains: sky flag, opacity from 0 to 1, then the two
     * fade lengths.
     */
    private ArgumentBuilder<S, ?> skyOpacityFade(Executor<S> executor) {
        return argument("sky", BoolArgumentType.bool())
                .then(argument("opacity", FloatArgumentType.floatArg(0, 1))
                        .then(fadeArguments(executor)));
    }

    /**
     * fadeIn and fadeOut are bounded by FogProfile.MAX_FADE; fadeOut is the only executable node
     * of this tail.
     */
    private ArgumentBuilder<S, ?> fadeArguments(Executor<S> executor) {
        return argument("fadeIn", IntegerArgumentType.integer(0, FogProfile.MAX_FADE))
                .then(argument("fadeOut", IntegerArgumentType.integer(0, FogProfile.MAX_FADE))
                        .executes(executor::run));
    }

    /**
     * Brigadier's CommandContext throws IllegalArgumentException when the named argument was not
     * parsed, which is how an omitted trailing argument is detected here.
     */
    private static <S> float optionalFloat(CommandContext<S> context, String name, float fallback) {
        try {
            return FloatArgumentType.getFloat(context, name);
        } catch (IllegalArgumentException missing) {
            return fallback;
        }
    }

    /**
     * Same detection as optionalFloat, for the integer fade arguments.
     */
    private static <S> int optionalInt(CommandContext<S> context, String name, int fallback) {
        try {
            return IntegerArgumentType.getInteger(context, name);
        } catch (IllegalArgumentException missing) {
            return fallback;
        }
    }

    /**
     * Suggests FogColor names but accepts any word; FogColor.parse decides validity later, inside
     * the handler.
     */
    private RequiredArgumentBuilder<S, String> colorArgument(String name) {
        return argument(name, StringArgumentType.word())
                .suggests((ctx, builder) -> suggest(builder, FogColor.getColorNames()));
    }

    /**
     * The argument names must match those declared in solidArguments and skyOpacityFade. A missing
     * name makes Brigadier throw IllegalArgumentException, which guarded would report as an error.
     */
    private FogProfile readSolid(CommandContext<S> context) {
        return FogProfile.solid(
                FloatArgumentType.getFloat(context, "radius"),
                FloatArgumentType.getFloat(context, "density"),
                FogColor.parse(StringArgumentType.getString(context, "color")),
                BoolArgumentType.getBool(context, "sky"),
                FloatArgumentType.getFloat(context, "opacity"),
                IntegerArgumentType.getInteger(context, "fadeIn"),
                IntegerArgumentType.getInteger(context, "fadeOut"));
    }

    private FogProfile readGradient(CommandContext<S> context) {
        // Throwaway profile used only as a target for parseRotation, which writes rotation and
        // customRotation into it; both are then copied into the real profile.
        FogProfile probe = new FogProfile();
        try {
            PasteFormat.parseRotation(probe, StringArgumentType.getString(context, "direction"));
        } catch (IllegalArgumentException exception) {
            throw new IllegalArgumentException(
                    "Direction must be 'radial', 'lineal' or 'custom<degrees>' (e.g. custom45).");
        }
        FogProfile profile = FogProfile.gradient(
                probe.rotation,
                FloatArgumentType.getFloat(context, "radius"),
                FloatArgumentType.getFloat(context, "density"),
                FogColor.parse(StringArgumentType.getString(context, "topColor")),
                FogColor.parse(StringArgumentType.getString(context, "centerColor")),
                FogColor.parse(StringArgumentType.getString(context, "bottomColor")),
                BoolArgumentType.getBool(context, "sky"),
                FloatArgumentType.getFloat(context, "opacity"),
                IntegerArgumentType.getInteger(context, "fadeIn"),
                IntegerArgumentType.getInteger(context, "fadeOut"));
        // FogProfile.gradient receives only the rotation, so the angle parsed from a word like
        // custom45 is copied here, before sanitize runs on the finished profile.
        profile.customRotation = probe.customRotation;
        return profile.sanitize();
    }

    private static <S> AuroraSettings readAurora(CommandContext<S> context) {
        // A fresh AuroraSettings supplies the defaults: each optional read falls back to the
        // field's current value, and the parsed colors are appended to its list.
        AuroraSettings settings = new AuroraSettings();
        settings.colors.addAll(AuroraSettings.parseColorList(StringArgumentType.getString(context, "colors")));
        settings.height = optionalFloat(context, "height", settings.height);
        settings.intensity = optionalFloat(context, "intensity", settings.intensity);
        settings.speed = optionalFloat(context, "speed", settings.speed);
        settings.fadeIn = optionalInt(context, "fadeIn", settings.fadeIn);
        settings.fadeOut = optionalInt(context, "fadeOut", settings.fadeOut);
        return settings.sanitize();
    }

    /**
     * Only creative sources get chat feedback; errors through platform.error are not gated this
     * way.
     */
    private void feedback(S source, String message) {
        if (platform.isCreative(source)) {
            platform.feedback(source, message);
        }
    }

    /**
     * Only IllegalArgumentException is caught, and its message is forwarded as the error text. The
     * 0 tells Brigadier the command failed; other exceptions propagate.
     */
    private int guarded(CommandContext<S> context, Function<CommandContext<S>, Integer> body) {
        try {
            return body.apply(context);
        } catch (IllegalArgumentException exception) {
            platform.error(context.getSource(), exception.getMessage());
            return 0;
        }
    }

    private int executeSet(CommandContext<S> context) {
        return guarded(context, ctx -> {
            FogProfile profile = readSolid(ctx);
            controller().applyLocal(profile);
            // The serialized profile is only built for creative sources.
            if (platform.isCreative(ctx.getSource())) {
                feedback(ctx.getSource(), "§aFog set: §f" + PasteFormat.serialize(profile));
            }
            return 1;
        });
    }

    private int executeGradientSet(CommandContext<S> context) {
        return guarded(context, ctx -> {
            FogProfile profile = readGradient(ctx);
            controller().applyLocal(profile);
            if (platform.isCreative(ctx.getSource())) {
                feedback(ctx.getSource(), "§aGradient fog set: §f" + PasteFormat.serialize(profile));
            }
            return 1;
        });
    }

    private int executeClear(CommandContext<S> context) {
        // Captured before clearing so its fadeOut can still be reported after clearManual.
        FogProfile manual = controller().engine().getManual();
        if (manual == null) {
            // With no manual fog, tells a biome-only fog apart from no fog at all, because this
            // command never removes biome fog.
            if (controller().engine().getBiome() != null) {
                platform.error(context.getSource(),
                        "Only a biome fog is active here. Use /fogtools biome clear <biome> to remove it.");
            } else {
                platform.error(context.getSource(), "No active custom fog to clear.");
            }
            return 0;
        }
        controller().clearManual();
        if (platform.isCreative(context.getSource())) {
            feedback(context.getSource(), "§aFog cleared §fwith fadeOut=" + manual.fadeOut + "t");
        }
        return 1;
    }

    /** Removes a leading slash and the command prefix from pasted text; rejects missing or empty text. */
    private static String stripCommand(String text, String command) {
        // getClipboard may hand back null, which is reported as an empty clipboard.
        if (text == null) {
            throw new IllegalArgumentException("The clipboard is empty.");
        }
        String trimmed = text.trim();
        // The slash is removed first so the prefix check below works on "/fogtools paste {...}" as
        // well as on "fogtools paste {...}". Both reduce to "{...}".
        if (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        // The prefix check is case-sensitive and only removes the prefix once.
        if (trimmed.startsWith(command)) {
            trimmed = trimmed.substring(command.length()).trim();
        }
        // Reached when the text held only whitespace or only the command, such as "/fogtools
        // paste".
        if (trimmed.isEmpty()) {
            throw new IllegalArgumentException("Nothing to paste: copy a fog first (editor or /fogtools copy).");
        }
        return trimmed;
    }

    private int pasteFog(CommandContext<S> context, String text) {
        return guarded(context, ctx -> {
            // Errors from stripCommand and from PasteFormat.parse both end in guarded.
            FogProfile profile = PasteFormat.parse(stripCommand(text, "fogtools paste"));
            controller().applyLocal(profile);
            feedback(ctx.getSource(), "§aFog pasted.");
            return 1;
        });
    }

    private int executeCopy(CommandContext<S> context) {
        // Copies whatever the engine reports as the effective profile, so a biome fog can be
        // copied even though executeClear only removes manual fog.
        FogProfile profile = controller().engine().getEffectiveProfile();
        if (profile == null) {
            platform.error(context.getSource(), "No active fog to copy.");
            return 0;
        }
        String text = PasteFormat.serialize(profile);
        platform.setClipboard(text);
        feedback(context.getSource(), "§aFog copied to clipboard: §f" + text);
        // Checks the 256-character chat line. "/fogtools paste " is 16 characters, so a
        // 250-character serialization gives 266 and triggers the hint to paste from the clipboard.
        if (text.length() + "/fogtools paste ".length() > 256) {
            feedback(context.getSource(), "§7Too long for chat: run §f/fogtools paste§7 without arguments to paste it from the clipboard.");
        }
        return 1;
    }

    private int executeEditor(CommandContext<S> context) {
        platform.openEditor();
        return 1;
    }

    private int executeAuroraSet(CommandContext<S> context) {
        return guarded(context, ctx -> {
            AuroraSettings settings = readAurora(ctx);
            controller().setLocalAurora(settings);
            feedback(ctx.getSource(), "§aAurora set: §f" + settings.serialize());
            feedback(ctx.getSource(), "§7Auroras are easiest to see at night (/time set night).");
            return 1;
        });
    }

    private int pasteAurora(CommandContext<S> context, String text) {
        return guarded(context, ctx -> {
            // Accepts text that still begins with the aurora paste command, so a typed command
            // line can be pasted back as is.
            AuroraSettings settings = AuroraSettings.parse(stripCommand(text, "fogtools aurora paste"));
            controller().setLocalAurora(settings);
            feedback(ctx.getSource(), "§aAurora pasted.");
            return 1;
        });
    }

    private int executeAuroraCopy(CommandContext<S> context) {
        // The aurora reported here may be a biome aurora, while executeAuroraClear only removes
        // the manual one.
        AuroraSettings settings = controller().engine().getAurora();
        if (settings == null) {
            platform.error(context.getSource(), "No active aurora to copy.");
            return 0;
        }
        platform.setClipboard(settings.serialize());
        feedback(context.getSource(), "§aAurora copied to clipboard: §f" + settings.serialize());
        return 1;
    }

    private int executeAuroraClear(CommandContext<S> context) {
        // Only the manual aurora is cleared, and it is cleared directly on the engine; a
        // biome-only aurora gets a pointer to the biome clear command.
        if (controller().engine().getManualAurora() == null) {
            if (controller().engine().getBiomeAurora() != null) {
                platform.error(context.getSource(),
                        "Only a biome aurora is active here. Use /fogtools biome aurora clear <biome> to remove it.");
            } else {
                platform.error(context.getSource(), "No active aurora to clear.");
            }
            return 0;
        }
        controller().engine().clearAurora();
        feedback(context.getSource(), "§aAurora cleared.");
        return 1;
    }

    private int executeBiomeAuroraSet(CommandContext<S> context) {
        return guarded(context, ctx -> {
            // Keys are normalized before storing, so the same key form is later found by list and
            // clear.
            String biome = BiomeFogStore.normalizeKey(StringArgumentType.getString(ctx, "biome"));
            AuroraSettings settings = readAurora(ctx);
            controller().setBiomeAurora(biome, settings);
            feedback(ctx.getSource(), "§aBiome aurora set: §f" + biome + " §7" + settings.serialize());
            return 1;
        });
    }

    private int pasteBiomeAurora(CommandContext<S> context, String text) {
        return guarded(context, ctx -> {
            String biome = BiomeFogStore.normalizeKey(StringArgumentType.getString(ctx, "biome"));
            // Uses the manual aurora paste prefix, so a line written for "/fogtools aurora paste"
            // can also be applied to a biome.
            AuroraSettings settings = AuroraSettings.parse(stripCommand(text, "fogtools aurora paste"));
            controller().setBiomeAurora(biome, settings);
            feedback(ctx.getSource(), "§aBiome aurora pasted: §f" + biome);
            return 1;
        });
    }

    private int executeBiomeAuroraClear(CommandContext<S> context) {
        // Not wrapped in guarded; it only normalizes the key and asks the controller.
        String biome = BiomeFogStore.normalizeKey(StringArgumentType.getString(context, "biome"));
        // The boolean result says whether a stored aurora was removed; false leads to the error
        // message and a result of 0.
        if (controller().clearBiomeAurora(biome)) {
            feedback(context.getSource(), "§aBiome aurora cleared: §f" + biome);
            return 1;
        }
        platform.error(context.getSource(), "No biome aurora configured for " + biome);
        return 0;
    }

    private int executeBiomeSet(CommandContext<S> context) {
        return guarded(context, ctx -> {
            String biome = BiomeFogStore.normalizeKey(StringArgumentType.getString(ctx, "biome"));
            controller().setBiomeFog(biome, readSolid(ctx));
            feedback(ctx.getSource(), "§aBiome fog set: §f" + biome);
            return 1;
        });
    }

    private int executeBiomeGradient(CommandContext<S> context) {
        return guarded(context, ctx -> {
            String biome = BiomeFogStore.normalizeKey(StringArgumentType.getString(ctx, "biome"));
            controller().setBiomeFog(biome, readGradient(ctx));
            feedback(ctx.getSource(), "§aBiome gradient fog set: §f" + biome);
            return 1;
        });
    }

    private int pasteBiomeFog(CommandContext<S> context, String text) {
        return guarded(context, ctx -> {
            String biome = BiomeFogStore.normalizeKey(StringArgumentType.getString(ctx, "biome"));
            // Same prefix as the manual fog paste, so one copied fog line works for both.
            FogProfile profile = PasteFormat.parse(stripCommand(text, "fogtools paste"));
            controller().setBiomeFog(biome, profile);
            feedback(ctx.getSource(), "§aBiome fog pasted: §f" + biome);
            return 1;
        });
    }

    private int executeBiomeClear(CommandContext<S> context) {
        String biome = BiomeFogStore.normalizeKey(StringArgumentType.getString(context, "biome"));
        if (controller().clearBiomeFog(biome)) {
            feedback(context.getSource(), "§aBiome fog cleared: §f" + biome);
            return 1;
        }
        platform.error(context.getSource(), "No biome fog configured for " + biome);
        return 0;
    }

    private int executeBiomeList(CommandContext<S> context) {
        // Each listed key is labelled by describeBiome; an empty list still counts as success.
        List<String> keys = controller().biomes().keys();
        if (keys.isEmpty()) {
            feedback(context.getSource(), "§eNo biome fogs or auroras configured.");
            return 1;
        }
        feedback(context.getSource(), "§aConfigured biomes:");
        for (String key : keys) {
            feedback(context.getSource(), "§7- §f" + key + " §8(" + describeBiome(key) + ")");
        }
        return 1;
    }

    private int executeBiomeCurrent(CommandContext<S> context) {
        // A null key is taken to mean the player is not in a world.
        String biome = platform.currentBiomeKey();
        if (biome == null) {
            platform.error(context.getSource(), "Not in a world.");
            return 0;
        }
        feedback(context.getSource(), "§aCurrent biome: §f" + biome + " §8(" + describeBiome(biome) + ")");
        return 1;
    }

    /**
     * Example: a stored gradient profile plus an aurora gives "gradient fog + aurora", an aurora
     * alone gives "aurora", and nothing stored gives "no fog".
     */
    private String describeBiome(String biome) {
        FogProfile profile = controller().biomes().get(biome);
        boolean aurora = controller().biomes().hasAurora(biome);
        String fog = profile == null ? null : (profile.isGradient() ? "gradient fog" : "solid fog");
        if (fog != null && aurora) {
            return fog + " + aurora";
        }
        if (fog != null) {
            return fog;
        }
        return aurora ? "aurora" : "no fog";
    }

    /** Suggests options whose full text, or the part after a colon, starts with the typed text (case-insensitive). */
    public static CompletableFuture<Suggestions> suggest(SuggestionsBuilder builder, Collection<String> options) {
        // The typed text is lowercased once, and each option is lowercased for comparison. An
        // empty remainder matches every option.
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String option : options) {
            String lower = option.toLowerCase(Locale.ROOT);
            // Only the first colon counts. Typed "pl" matches "minecraft:plains" through the part
            // after it, and typed "MIN" matches through the whole text.
            int colon = lower.indexOf(':');
            if (!lower.startsWith(remaining) && (colon < 0 || !lower.substring(colon + 1).startsWith(remaining))) {
                continue;
            }
            // The option is suggested with its original casing, not the lowercased copy.
            builder.suggest(option);
        }
        return builder.buildFuture();
    }

    /**
     * Loader callbacks. This class calls feedback only after isCreative returns true, while error
     * is called unconditionally; a null from getClipboard is reported by stripCommand as an empty
     * clipboard.
     */
    public interface Platform<S> {
        void feedback(S source, String message);

        void error(S source, String message);

        boolean isCreative(S source);

        void setClipboard(String text);

        String getClipboard();

        void openEditor();

        String currentBiomeKey();

        Collection<String> biomeSuggestions();
    }

    /**
     * Has the same shape as Brigadier's Command, so handler method references can be passed down
     * the chain builders and adapted with executor::run.
     */
    private interface Executor<S> {
        int run(CommandContext<S> context) throws CommandSyntaxException;
    }

    /**
     * Accepts any biome id token, either {@code namespace:path} or a bare
     * {@code path}, made of letters, digits and {@code _ - . / :}. The id is
     * not checked against a registry.
     */
    public static final class BiomeKeyArgument implements ArgumentType<String> {
        /**
         * Shared instance; the private constructor keeps the type from being created elsewhere.
         */
        public static final BiomeKeyArgument INSTANCE = new BiomeKeyArgument();

        private static final SimpleCommandExceptionType INVALID =
                new SimpleCommandExceptionType(new LiteralMessage("Expected a biome id like minecraft:plains"));

        private BiomeKeyArgument() {
        }

        @Override
        public String parse(StringReader reader) throws CommandSyntaxException {
            // Consumes the longest run of allowed characters, so a space or any other character
            // ends the token and stays unread for the next node.
            int start = reader.getCursor();
            while (reader.canRead() && isAllowed(reader.peek())) {
                reader.skip();
            }
            String value = reader.getString().substring(start, reader.getCursor());
            // When no character was consumed, for example on input starting with "@", the cursor
            // is reset so the error points at the token's start.
            if (value.isEmpty()) {
                reader.setCursor(start);
                throw INVALID.createWithContext(reader);
            }
            return value;
        }

        private static boolean isAllowed(char c) {
            // Uppercase is accepted here; the handlers normalize the key with
            // BiomeFogStore.normalizeKey after parsing.
            return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.' || c == '/'
                    || c == ':' || (c >= 'A' && c <= 'Z');
        }

        @Override
        public Collection<String> getExamples() {
            // Sample inputs Brigadier can use for this type, one namespaced and one bare.
            return Arrays.asList("minecraft:plains", "cherry_grove");
        }
    }
}
