package org.evsario.fogtools.mixin.client;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.framegraph.FrameGraphBuilder;
import com.mojang.blaze3d.framegraph.FramePass;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.ResourceHandle;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.evsario.fogtools.client.VersionedGradientSkyRenderer;
import org.evsario.fogtools.core.FogEngine;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sky/cloud hooks. Targets {@code LevelRenderer.addSkyPass} / {@code addCloudsPass}.
 *
 * <p>When the vanilla sky should be replaced, {@code addSkyPass} is cancelled at HEAD and our own frame-graph
 * pass drawing the gradient sky is registered in its place. Otherwise the vanilla sky pass stays and a
 * gradient overlay pass is registered after it. Clouds are registered by {@code addCloudsPass}, which is
 * cancelled at HEAD when they should be hidden.
 */
@Mixin(LevelRenderer.class)
public class WorldRendererMixin262 {

    /**
     * Each added pass swaps targets.main for its own handle, so passes added later read this
     * pass's output.
     */
    @Shadow @Final private LevelTargetBundle targets;

    @Inject(method = "addSkyPass", at = @At("HEAD"), cancellable = true)
    private void fogtools$handleSkyHead(FrameGraphBuilder frameGraphBuilder, CameraRenderState cameraState,
            GpuBufferSlice dynamicProjectionUBO, CallbackInfo ci) {
        FogEngine engine = FogEngine.INSTANCE;
        // Gated on isActive, unlike the cloud hook, which needs isFogActive; when inactive,
        // vanilla's sky pass is left alone.
        if (!engine.isActive()) return;

        if (engine.shouldCancelVanillaSky()) {
            // Cancel the whole vanilla sky pass and draw our gradient in its place.
            fogtools$addPass(frameGraphBuilder, "fogtools_gradient_sky", true);
            // Cancelling at HEAD returns before the TAIL hook runs, so only the replacement pass
            // is added, never the overlay as well.
            ci.cancel();
        }
        // Otherwise the vanilla sky stays and handleSkyTail paints the gradient over it.
    }

    /**
     * Reached only when HEAD did not cancel, so the overlay pass is registered after vanilla's sky
     * pass and draws over it.
     */
    @Inject(method = "addSkyPass", at = @At("TAIL"))
    private void fogtools$handleSkyTail(FrameGraphBuilder frameGraphBuilder, CameraRenderState cameraState,
            GpuBufferSlice dynamicProjectionUBO, CallbackInfo ci) {
        if (!FogEngine.INSTANCE.isActive()) return;
        // Overlay the gradient on top of the vanilla sky pass.
        fogtools$addPass(frameGraphBuilder, "fogtools_gradient_overlay", false);
    }

    private void fogtools$addPass(FrameGraphBuilder frameGraphBuilder, String name, boolean vanillaSkyCancelled) {
        FramePass pass = frameGraphBuilder.addPass(name);
        // Declaring read-write on main and storing the new handle makes passes added later depend
        // on this one, which orders them after it.
        ResourceHandle<RenderTarget> mainTarget = pass.readsAndWrites(this.targets.main);
        this.targets.main = mainTarget;
        // The flag is captured now; the lambda runs later, when the frame graph executes, and the
        // target is resolved then.
        pass.executes(() -> VersionedGradientSkyRenderer.render(vanillaSkyCancelled, mainTarget.get()));
    }

    @Inject(method = "addCloudsPass", at = @At("HEAD"), cancellable = true)
    private void fogtools$cancelClouds(FrameGraphBuilder frameGraphBuilder, CloudStatus cloudStatus, Vec3 cameraPos,
            long gameTime, float partialTick, int cloudColor, float prevCloudHeight, int prevCloudSectionCellSize,
            CallbackInfo ci) {
        FogEngine engine = FogEngine.INSTANCE;
        // Clouds are hidden only while fog is active and the engine asks for it; otherwise the
        // vanilla clouds pass is added.
        if (engine.isFogActive() && engine.shouldHideClouds()) ci.cancel();
    }
}
