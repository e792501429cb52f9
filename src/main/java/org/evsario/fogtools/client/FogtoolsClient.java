/*
 * Client entry point that wires the mod into Fabric when the client starts. It sets up the shared
 * client glue with the config directory and registers an editor key binding. It registers client
 * commands from a platform-neutral command tree and hooks a callback that runs every tick. It also
 * registers six server-to-client packet types, each with a receiver that forwards the packet's
 * fields to the fog controller singleton on the client thread.
 */
package org.evsario.fogtools.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.evsario.fogtools.core.FogClientController;
import org.evsario.fogtools.core.FogCommands;
import org.evsario.fogtools.network.AuroraClearPayload;
import org.evsario.fogtools.network.AuroraSetPayload;
import org.evsario.fogtools.network.FogClearPayload;
import org.evsario.fogtools.network.FogGradientSetPayload;
import org.evsario.fogtools.network.FogPastePayload;
import org.evsario.fogtools.network.FogSetPayload;
import org.lwjgl.glfw.GLFW;

public class FogtoolsClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Runs first, so the glue gets its config directory before the key mapping is stored or
        // any tick callback can fire.
        ClientGlue.init(FabricLoader.getInstance().getConfigDir());

        // The category id is "fogtools:main", so the key binding is grouped under the mod's own
        // heading in the controls screen.
        KeyMapping.Category mapCategory = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("fogtools", "main"));
        // Registers the binding with G as its default and keeps the registered instance in the
        // glue.
        ClientGlue.setEditorKey(KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.fogtools.editor", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, mapCategory)
        ));

        // The adapter sends the generic command tree's feedback and error text to Fabric's client
        // command source as literal chat components, so FogCommands never needs Fabric types.
        FogCommands<FabricClientCommandSource> commands = new FogCommands<>(new ClientGlue.CommandPlatform<>() {
            @Override
            public void feedback(FabricClientCommandSource source, String message) {
                source.sendFeedback(Component.literal(message));
            }

            @Override
            public void error(FabricClientCommandSource source, String message) {
                source.sendError(Component.literal(message));
            }
        });

        // The tree is built inside the callback, so a fresh one is registered each time the event
        // fires.
        ClientCommandRegistrationCallback.EVENT.register((d, ctx) -> d.register(commands.build()));

        // Runs at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(ClientGlue::tick);

        registerNetworking();
    }

    /**
     * Each type is registered with its codec before any receiver is added, so every receiver below
     * refers to a type the registry already knows.
     */
    private static void registerNetworking() {
        PayloadTypeRegistry.clientboundPlay().register(FogSetPayload.TYPE, FogSetPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(FogGradientSetPayload.TYPE, FogGradientSetPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(FogClearPayload.TYPE, FogClearPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(FogPastePayload.TYPE, FogPastePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(AuroraSetPayload.TYPE, AuroraSetPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(AuroraClearPayload.TYPE, AuroraClearPayload.CODEC);

        // Handlers hand each payload over to the client thread before touching fog state
        ClientPlayNetworking.registerGlobalReceiver(FogSetPayload.TYPE, (payload, ctx) -> {
            // The arguments are passed by position (radius, density, rgb, sky, opacity, fadeIn,
            // fadeOut), so their order must match the controller method's parameters.
            ctx.client().execute(() -> FogClientController.get().onServerSolid(
                    payload.radius(), payload.density(), payload.rgb(), payload.sky(),
                    payload.opacity(), payload.fadeIn(),
                    payload.fadeOut()));
        });

        ClientPlayNetworking.registerGlobalReceiver(FogGradientSetPayload.TYPE, (payload, ctx) -> {
            // A gradient also carries a direction and three colours (top, center, bottom) in place
            // of one rgb value.
            ctx.client().execute(() -> FogClientController.get().onServerGradient(
                    payload.direction(), payload.radius(), payload.density(),
                    payload.topRgb(), payload.centerRgb(), payload.bottomRgb(), payload.sky(),
                    payload.opacity(), payload.fadeIn(), payload.fadeOut()));
        });

        ClientPlayNetworking.registerGlobalReceiver(FogClearPayload.TYPE, (payload, ctx) -> {
            // The clear payload's contents are not read; its arrival alone triggers the clear.
            ctx.client().execute(() -> FogClientController.get().onServerClear());
        });

        ClientPlayNetworking.registerGlobalReceiver(FogPastePayload.TYPE, (payload, ctx) -> {
            // The paste and aurora payloads pass one nested object through unchanged.
            ctx.client().execute(() -> FogClientController.get().onServerPaste(payload.paste()));
        });

        ClientPlayNetworking.registerGlobalReceiver(AuroraSetPayload.TYPE, (payload, ctx) -> {
            ctx.client().execute(() -> FogClientController.get().onServerAurora(payload.spec()));
        });

        ClientPlayNetworking.registerGlobalReceiver(AuroraClearPayload.TYPE, (payload, ctx) -> {
            ctx.client().execute(() -> FogClientController.get().onServerAuroraClear());
        });
    }
}
