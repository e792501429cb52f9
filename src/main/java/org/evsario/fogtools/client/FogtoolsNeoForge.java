/*
 * Wires the fog tools client into NeoForge. The mod constructor loads the controller's config,
 * builds the editor key, hands it to ClientGlue, and then registers listeners. Key mappings and
 * payload handlers go on the mod bus. Client commands and the end-of-tick hook go on the game bus.
 * Each server payload handler defers its controller call with enqueueWork, so the controller is
 * only touched on the client's main thread and never from the network thread.
 */
package org.evsario.fogtools.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.evsario.fogtools.core.FogClientController;
import org.evsario.fogtools.core.FogCommands;
import org.evsario.fogtools.network.AuroraClearPayload;
import org.evsario.fogtools.network.AuroraSetPayload;
import org.evsario.fogtools.network.FogClearPayload;
import org.evsario.fogtools.network.FogGradientSetPayload;
import org.evsario.fogtools.network.FogPastePayload;
import org.evsario.fogtools.network.FogSetPayload;
import org.lwjgl.glfw.GLFW;

/** NeoForge entry point. Everything substantive lives in {@link ClientGlue}. */
@Mod(value = "fogtools", dist = Dist.CLIENT)
public final class FogtoolsNeoForge {

    /**
     * The same category instance is passed to the key's constructor and to registerCategory, so
     * the key is listed under that registered category.
     */
    private static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("fogtools", "main"));

    public FogtoolsNeoForge(IEventBus modBus) {
        // Runs before any listener is added, so the controller exists before a tick, command or
        // payload reaches FogClientController.get().
        ClientGlue.init(FMLPaths.CONFIGDIR.get());

        // Key that opens the fog editor.
        KeyMapping editorKey = new KeyMapping("key.fogtools.editor", InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_G, CATEGORY);
        // Set here, ahead of the first tick, so ClientGlue.editorKey() returns this key instead of
        // building one through VersionBridge.
        ClientGlue.setEditorKey(editorKey);

        // The category must be registered along with the key, otherwise the key mapping points at
        // a category the game does not know.
        modBus.addListener(RegisterKeyMappingsEvent.class, event -> {
            event.registerCategory(CATEGORY);
            event.register(editorKey);
        });

        // Client commands, registered on the game bus.
        FogCommands<CommandSourceStack> commands =
                new FogCommands<>(new ClientGlue.CommandPlatform<CommandSourceStack>() {
            @Override
            public void feedback(CommandSourceStack source, String text) {
                // The false flag keeps the success message from being broadcast to other
                // operators.
                source.sendSuccess(() -> Component.literal(text), false);
            }

            @Override
            public void error(CommandSourceStack source, String text) {
                source.sendFailure(Component.literal(text));
            }
        });
        // commands.build() runs on each registration event, so the dispatcher gets a freshly built
        // command tree every time.
        NeoForge.EVENT_BUS.addListener(RegisterClientCommandsEvent.class,
                event -> event.getDispatcher().register(commands.build()));

        // Client tick on the game bus.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> ClientGlue.tick(Minecraft.getInstance()));

        // Payload types are registered on the mod bus, which NeoForge fires during loading, before
        // any connection can deliver them.
        modBus.addListener(RegisterPayloadHandlersEvent.class, FogtoolsNeoForge::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // optional(): the other side need not have these payloads registered.
        PayloadRegistrar registrar = event.registrar("1").optional();

        // The payload fields are passed positionally, so their order must match the parameter
        // order of onServerSolid.
        registrar.playToClient(FogSetPayload.TYPE, FogSetPayload.CODEC, (payload, context) -> context.enqueueWork(() ->
                FogClientController.get().onServerSolid(payload.radius(), payload.density(), payload.rgb(),
                        payload.sky(), payload.opacity(), payload.fadeIn(), payload.fadeOut())));

        registrar.playToClient(FogGradientSetPayload.TYPE, FogGradientSetPayload.CODEC, (payload, context) -> context.enqueueWork(() ->
                FogClientController.get().onServerGradient(payload.direction(), payload.radius(), payload.density(),
                        payload.topRgb(), payload.centerRgb(), payload.bottomRgb(),
                        payload.sky(), payload.opacity(), payload.fadeIn(), payload.fadeOut())));

        // A clear payload carries no data; only its arrival matters.
        registrar.playToClient(FogClearPayload.TYPE, FogClearPayload.CODEC, (payload, context) ->
                context.enqueueWork(() -> FogClientController.get().onServerClear()));

        registrar.playToClient(FogPastePayload.TYPE, FogPastePayload.CODEC, (payload, context) -> context.enqueueWork(() ->
                FogClientController.get().onServerPaste(payload.paste())));

        // The aurora spec travels whole inside the payload and is handed straight to the
        // controller.
        registrar.playToClient(AuroraSetPayload.TYPE, AuroraSetPayload.CODEC, (payload, context) -> context.enqueueWork(() ->
                FogClientController.get().onServerAurora(payload.spec())));

        registrar.playToClient(AuroraClearPayload.TYPE, AuroraClearPayload.CODEC, (payload, context) -> context.enqueueWork(() ->
                FogClientController.get().onServerAuroraClear()));
    }
}
