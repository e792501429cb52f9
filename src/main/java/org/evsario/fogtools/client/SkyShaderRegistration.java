package org.evsario.fogtools.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/**
 * Static-only holder; the private constructor blocks instances.
 */
final class SkyShaderRegistration {
    private SkyShaderRegistration() {
    }

    /**
     * Registers the sky shader and hands the loaded instance to {@code onLoad}.
     * If the shader resource fails to load, the error is logged and the
     * {@code position_color} fallback is used.
     */
    static void register(Consumer<ShaderInstance> onLoad) {
        // The shader is built inside the event handler because the event supplies the resource
        // provider it loads from.
        ModBus.get().addListener(RegisterShadersEvent.class, event -> {
            try {
                event.registerShader(
                        new ShaderInstance(
                                event.getResourceProvider(),
                                ResourceLocation.fromNamespaceAndPath("fogtools", "sky_dither"),
                                DefaultVertexFormat.POSITION_COLOR),
                        onLoad);
            } catch (IOException exception) {
                // The shader resources could not be read.
                System.err.println("[FogTools] Could not load the sky shader, using position_color: " + exception);
            }
        });
    }
}
