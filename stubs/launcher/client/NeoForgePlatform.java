/* Stand-in for the loaders own part (Fabric Loader, NeoForge FML): the launcher that weaves the mixins with the real Mixin, starts the mod and runs the console. */
package launcher.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * FML and NeoForge's part: constructs the {@code @Mod} class with its mod bus, posts key mapping and
 * payload registration there, and client commands and client ticks on the game bus.
 */
final class NeoForgePlatform implements Platform {
    private final Minecraft client;
    private final Console console;
    private final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private Map<Identifier, PayloadRegistrar.Registration<?>> payloads = Map.of();
    private CommandDispatcher<CommandSourceStack> dispatcher;

    NeoForgePlatform(Minecraft client, Console console, Path runDir) {
        this.client = client;
        this.console = console;
        FMLPaths.loadAbsolutePaths(runDir);
    }

    @Override
    public void start(List<String> modClasses) throws Exception {
        for (String modClass : modClasses) {
            Constructor<?> constructor = Class.forName(modClass).getConstructor(IEventBus.class);
            constructor.newInstance(modBus);
        }
        modBus.post(new RegisterKeyMappingsEvent(client.options));
        payloads = modBus.post(new RegisterPayloadHandlersEvent()).getRegistrations();
    }

    @Override
    public void joinWorld() {
        dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher, new CommandBuildContext()));
    }

    @Override
    public void leaveWorld() {
        dispatcher = null;
    }

    @Override
    public void command(String command) {
        try {
            dispatcher.execute(command, new CommandSourceStack(console::chat, message -> console.error(message.getString())));
        } catch (CommandSyntaxException e) {
            console.error(e.getMessage());
        }
    }

    @Override
    public List<String> suggest(String partial) {
        return dispatcher.getCompletionSuggestions(dispatcher.parse(partial, null)).join().getList();
    }

    @Override
    public void endTick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Override
    public void receive(String channel, byte[] bytes) {
        // The namespace is fixed to fogtools, so only that namespace's payloads can arrive here; a
        // real connection carries each payload's whole identifier.
        Identifier id = Identifier.fromNamespaceAndPath("fogtools", channel);
        PayloadRegistrar.Registration<?> registration = payloads.get(id);
        if (registration == null) {
            console.error("Unknown payload " + id);
            return;
        }
        handle(registration, bytes);
    }

    private <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registration<T> registration, byte[] bytes) {
        T payload = registration.codec().decode(new RegistryFriendlyByteBuf(bytes));
        // The future handed back is already complete when returned, whether or not the task has
        // run yet; in NeoForge, the future for enqueued work completes only once that work has
        // run.
        registration.handler().handle(payload, task -> {
            client.execute(task);
            return CompletableFuture.completedFuture(null);
        });
    }
}
