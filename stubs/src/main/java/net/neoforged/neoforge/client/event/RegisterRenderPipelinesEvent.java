// Stand-in for NeoForge's RegisterRenderPipelinesEvent: a mod registers its custom render pipelines here.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;
import net.neoforged.bus.api.Event;

public class RegisterRenderPipelinesEvent extends Event {
    public RegisterRenderPipelinesEvent() {
    }

    public void registerPipeline(RenderPipeline pipeline) {
        RenderPipelines.register(pipeline);
    }
}
