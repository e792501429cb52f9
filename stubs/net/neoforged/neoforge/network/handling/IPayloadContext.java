/* Stand-in for NeoForge and FML (not served here) around the real net.neoforged:bus: plain, only what the mod and the launcher call. */
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    /** Runs the work on the client thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
