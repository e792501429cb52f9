/* Stand-in for the loaders own part (Fabric Loader, NeoForge FML): the launcher that weaves the mixins with the real Mixin, starts the mod and runs the console. */
package launcher.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Fabric Loader and Fabric API's part: client entry points, client commands, END_CLIENT_TICK and play payloads. */
final class FabricPlatform implements Platform {
    private final Minecraft client;
    private final Console console;
    private CommandDispatcher<FabricClientCommandSource> dispatcher;

    FabricPlatform(Minecraft client, Console console, Path runDir) {
        this.client = client;
        this.console = console;
        new FabricLoader(runDir);
    }

    @Override
    public void start(List<String> entrypoints) throws Exception {
        for (String entrypoint : entrypoints) {
            ((ClientModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitializeClient();
        }
    }

    @Override
    public void joinWorld() {
        dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext());
    }

    @Override
    public void leaveWorld() {
        dispatcher = null;
    }

    @Override
    public void command(String command) {
        FabricClientCommandSource source = new FabricClientCommandSource() {
            @Override
            public void sendFeedback(Component message) {
                console.chat(message);
            }

            @Override
            public void sendError(Component message) {
                console.error(message.getString());
            }

            @Override
            public Minecraft getClient() {
                return client;
            }

            @Override
            public LocalPlayer getPlayer() {
                return client.player;
            }
        };
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            console.error(e.getMessage());
        }
    }

    @Override
    public List<String> suggest(String partial) {
        Suggestions suggestions = dispatcher.getCompletionSuggestions(dispatcher.parse(partial, null)).join();
        return suggestions.getList();
    }

    @Override
    public void endTick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    @Override
    public void receive(String channel, byte[] bytes) {
        // The namespace is fixed to fogtools, so only that namespace's payloads can be delivered
        // here; on a real connection each payload carries its whole identifier, and the loader
        // dispatches on that.
        Identifier id = Identifier.fromNamespaceAndPath("fogtools", channel);
        StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().get(id);
        if (codec == null) {
            console.error("Unknown payload " + id);
            return;
        }
        if (!ClientPlayNetworking.receive(codec.decode(new RegistryFriendlyByteBuf(bytes)), client)) {
            console.error("No receiver for payload " + id);
        }
    }
}
