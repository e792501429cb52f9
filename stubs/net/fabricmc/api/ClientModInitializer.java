/* Stand-in for Fabric Loader and Fabric API, which no registry serves: plain, only what the mod and the launcher call. */
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
