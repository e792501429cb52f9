/*
 * Sets up the client side when the mod is constructed. ClientGlue is initialised with the Forge
 * config directory first. Listeners are then added for key mapping registration on the mod bus,
 * and for client command registration and end-of-tick updates on the Forge bus. The server packet
 * channels are registered last. Commands come from a FogCommands instance whose platform callbacks
 * turn each message into a literal text component and send it to the command source as feedback or
 * an error.
 */
package org.evsario.fogtools.client;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.FMLPaths;

import org.evsario.fogtools.core.FogCommands;

/** Registers the Forge client hooks: keybind, client commands, client tick, sync channels. */
final class ForgeClientSetup {

    private ForgeClientSetup() {}

    static void init() {
        // This runs before any listener below is registered, so ClientGlue.editorKey() is called
        // only after init.
        ClientGlue.init(FMLPaths.CONFIGDIR.get());

        ModBus.get().addListener(EventPriority.NORMAL, false, RegisterKeyMappingsEvent.class,
                event -> event.register(ClientGlue.editorKey()));

        FogCommands<CommandSourceStack> commands = new FogCommands<>(new ClientGlue.CommandPlatform<CommandSourceStack>() {
            @Override public void feedback(CommandSourceStack source, String message) {
                source.m_288197_(() -> Component.m_237113_(message), false);
            }
            @Override public void error(CommandSourceStack source, String message) {
                source.m_81352_(Component.m_237113_(message));
            }
        });

        // commands.build() runs each time the event fires, so the tree is built inside the
        // listener, not during init.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterClientCommandsEvent.class,
                event -> event.getDispatcher().register(commands.build()));

        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, event -> {
            // ClientTickEvent fires in both START and END phases, so this filter makes
            // ClientGlue.tick run once per client tick.
            if (event.phase == TickEvent.Phase.END) {
                ClientGlue.tick(Minecraft.m_91087_());
            }
        });

        // Listen on every server sync channel.
        ForgeNetworking.register();
    }
}
