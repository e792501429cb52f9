/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** Who runs a command: success and failure messages go to the chat. */
public class CommandSourceStack {
    private final Consumer<Component> success;
    private final Consumer<Component> failure;

    public CommandSourceStack(Consumer<Component> success, Consumer<Component> failure) {
        this.success = success;
        this.failure = failure;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        success.accept(message.get());
    }

    public void sendFailure(Component message) {
        failure.accept(message);
    }

    /** sendSuccess, under its SRG name. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        sendSuccess(message, allowLogging);
    }

    /** sendFailure, under its SRG name. */
    public void m_81352_(Component message) {
        sendFailure(message);
    }
}
