// Stand-in for Minecraft's RenderSetup: the pipeline and sampler texture a render type draws with.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderSetup {
    final RenderPipeline pipeline;
    final Identifier texture;

    private RenderSetup(RenderPipeline pipeline, Identifier texture) {
        this.pipeline = pipeline;
        this.texture = texture;
    }

    public static Builder builder(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private Identifier texture;

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder withTexture(String sampler, Identifier texture) {
            this.texture = texture;
            return this;
        }

        /**
         * Has no effect in this stub; in Minecraft it marks the render type so its quads are
         * sorted before upload.
         */
        public Builder sortOnUpload() {
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, texture);
        }
    }
}
