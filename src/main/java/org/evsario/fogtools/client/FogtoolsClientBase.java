/*
 * Sets up the client when Fabric starts it: ClientGlue is initialized with the loader's config
 * directory, its editor key is registered, FogCommands is wired to client command sources,
 * ClientGlue's tick is hooked in, and subclass networking is registered last.
 */
package org.evsario.fogtools.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;

import org.evsario.fogtools.core.FogCommands;

/**
 * Shared Fabric client entrypoint: sets up the editor keybind, the
 * client-side commands and the tick hook. Subclasses supply the
 * networking registration.
 */
@Environment(EnvType.CLIENT)
public abstract class FogtoolsClientBase implements ClientModInitializer {

    /**
     * Final, so subclasses cannot change this order; their only hook is registerNetworking, which
     * runs after everything else here.
     */
    @Override
    public final void onInitializeClient() {
        ClientGlue.init(FabricLoader.getInstance().getConfigDir());

        KeyBindingHelper.registerKeyBinding(ClientGlue.editorKey());

        // The adapter wraps plain strings with class_2561.method_43470 and sends them to the
        // command source as feedback or as errors.
        final FogCommands<FabricClientCommandSource> commands = new FogCommands<>(
            new ClientGlue.CommandPlatform<FabricClientCommandSource>() {
                @Override public void feedback(FabricClientCommandSource src, String msg) {
                    src.sendFeedback(class_2561.method_43470(msg));
                }
                @Override public void error(FabricClientCommandSource src, String msg) {
                    src.sendError(class_2561.method_43470(msg));
                }
            });

        // build() is called inside the callback, so a tree is built on each registration event,
        // all from the same FogCommands instance.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
            dispatcher.register(commands.build()));

        ClientTickEvents.END_CLIENT_TICK.register(ClientGlue::tick);

        registerNetworking();
    }

    /** Registers the client's networking; implemented by subclasses. */
    protected abstract void registerNetworking();
}
