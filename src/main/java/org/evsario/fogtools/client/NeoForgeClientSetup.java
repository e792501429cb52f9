/*
 * Client-side NeoForge wiring for the fog tools. init stores the mod bus and initialises
 * ClientGlue with the config directory. It then registers listeners for the editor key mapping,
 * client commands, end-of-tick updates and incoming server payloads. Commands are built by
 * FogCommands over an adapter that turns plain strings into chat components. Each channel listed
 * by ServerPacketDecoder decodes its packet into a Runnable that runs on the client work thread.
 */
package org.evsario.fogtools.client;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlerEvent;
import net.neoforged.neoforge.network.registration.IPayloadRegistrar;

import org.evsario.fogtools.core.FogCommands;

/** Client-side platform setup for NeoForge. */
final class NeoForgeClientSetup {
    private NeoForgeClientSetup() {}


    static void init(IEventBus modBus) {
        // Capture the mod bus before ClientGlue.init wires the glue.
        ModBus.set(modBus);
        ClientGlue.init(FMLPaths.CONFIGDIR.get());

        modBus.addListener(RegisterKeyMappingsEvent.class,
                e -> e.register(ClientGlue.editorKey()));

        // The adapter sends feedback through sendSuccess with broadcasting turned off, and sends
        // errors through sendFailure.
        FogCommands<CommandSourceStack> cmds = new FogCommands<>(new ClientGlue.CommandPlatform<>() {
            @Override public void feedback(CommandSourceStack src, String m) {
                src.sendSuccess(() -> Component.literal(m), false);
            }
            @Override public void error(CommandSourceStack src, String m) {
                src.sendFailure(Component.literal(m));
            }
        });
        NeoForge.EVENT_BUS.addListener(RegisterClientCommandsEvent.class,
                e -> e.getDispatcher().register(cmds.build()));

        NeoForge.EVENT_BUS.addListener(TickEvent.ClientTickEvent.class, e -> {
            // The client tick event fires at both START and END, so filtering on END runs
            // ClientGlue.tick once per tick.
            if (e.phase == TickEvent.Phase.END) ClientGlue.tick(Minecraft.getInstance());
        });

        modBus.addListener(RegisterPayloadHandlerEvent.class, NeoForgeClientSetup::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlerEvent event) {
        // Channels share the "fogtools" namespace at version "1", and optional() lets the client
        // connect to servers that lack them.
        IPayloadRegistrar registrar = event.registrar("fogtools").versioned("1").optional();
        for (String channel : ServerPacketDecoder.CHANNELS) {
            ResourceLocation id = new ResourceLocation("fogtools", channel);
            registrar.play(id,
                    (FriendlyByteBuf buf) -> new ServerPayload(id, ServerPacketDecoder.decode(channel, buf)),
                    handler -> handler.client((payload, ctx) -> {
                        // A null decoded action is ignored; otherwise the action is queued on the
                        // work executor rather than run on the network thread.
                        if (payload.action() != null) ctx.workHandler().execute(payload.action());
                    }));
        }
    }

    private record ServerPayload(ResourceLocation id, Runnable action) implements CustomPacketPayload {
        @Override public void write(FriendlyByteBuf buf) {}
    }
}
