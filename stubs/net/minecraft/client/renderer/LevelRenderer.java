/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.framegraph.FrameGraphBuilder;
import com.mojang.blaze3d.framegraph.FramePass;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.ResourceHandle;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

/** Adds a frame's sky, world and cloud passes to the frame graph. */
public class LevelRenderer {
    private final RenderTarget mainTarget;
    private final LevelTargetBundle targets;

    public LevelRenderer(RenderTarget mainTarget) {
        this.mainTarget = mainTarget;
        this.targets = new LevelTargetBundle(mainTarget);
    }

    /** Builds one frame's graph: sky, then the world, then clouds. */
    public FrameGraphBuilder renderLevel(CloudStatus cloudStatus, Vec3 cameraPos, long gameTime) {
        FrameGraphBuilder graph = new FrameGraphBuilder();
        targets.main = new ResourceHandle<>(mainTarget);
        addSkyPass(graph, new CameraRenderState(), new GpuBufferSlice(null, 0, 0));
        addMainPass(graph);
        addCloudsPass(graph, cloudStatus, cameraPos, gameTime, 0.0F, 0xFFFFFFFF, 192.0F, 12);
        return graph;
    }

    private void addSimplePass(FrameGraphBuilder graph, String name) {
        FramePass pass = graph.addPass(name);
        targets.main = pass.readsAndWrites(targets.main);
    }

    private void addSkyPass(FrameGraphBuilder frameGraphBuilder, CameraRenderState cameraState, GpuBufferSlice dynamicProjectionUBO) {
        addSimplePass(frameGraphBuilder, "sky");
    }

    private void addMainPass(FrameGraphBuilder frameGraphBuilder) {
        addSimplePass(frameGraphBuilder, "main");
    }

    private void addCloudsPass(FrameGraphBuilder frameGraphBuilder, CloudStatus cloudStatus, Vec3 cameraPos, long gameTime,
            float partialTick, int cloudColor, float prevCloudHeight, int prevCloudSectionCellSize) {
        if (cloudStatus != CloudStatus.OFF) {
            addSimplePass(frameGraphBuilder, "clouds");
        }
    }
}
