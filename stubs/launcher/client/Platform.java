/* Stand-in for the loaders own part (Fabric Loader, NeoForge FML): the launcher that weaves the mixins with the real Mixin, starts the mod and runs the console. */
package launcher.client;

import java.util.List;

/** What differs between the loaders: starting the mod, its commands, its tick event and its packets. */
interface Platform {
    /** Constructs the mod's entry points. */
    void start(List<String> entrypoints) throws Exception;

    /** A world was joined: a new client command dispatcher gets the mod's commands. */
    void joinWorld();

    void leaveWorld();

    /** Runs a chat command (without its slash); syntax errors are printed, not thrown. */
    void command(String command);

    List<String> suggest(String partial);

    /** The loader's end-of-tick event. */
    void endTick();

    /** The server sent payload fogtools:channel with these bytes. */
    void receive(String channel, byte[] bytes);
}
