/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.client.renderer.fog;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;

import org.joml.Vector4f;

/** Vanilla fog: a clear-day colour, and distances that follow the render distance. */
public class FogRenderer {
    public void computeFogColor(Camera camera, float partialTick, ClientLevel level, int renderDistanceChunks,
            float darkenWorldAmount, Vector4f result) {
        float light = 1.0F - darkenWorldAmount;
        result.set(0.62F * light, 0.75F * light, 1.0F * light, 1.0F);
    }

    public FogData setupFog(Camera camera, int renderDistanceChunks, DeltaTracker deltaTracker, float darkenWorldAmount,
            ClientLevel level) {
        float distance = renderDistanceChunks * 16.0F;
        FogData data = new FogData();
        data.renderDistanceEnd = distance;
        data.renderDistanceStart = distance - Math.max(4.0F, Math.min(64.0F, distance / 10.0F));
        data.environmentalStart = data.renderDistanceStart;
        data.environmentalEnd = data.renderDistanceEnd;
        data.skyEnd = distance;
        data.cloudEnd = 2048.0F;
        return data;
    }
}
