// Stand-in for Minecraft's RenderTypes: the vanilla render types for a given texture.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType eyes(Identifier texture) {
        return of("eyes", RenderPipelines.EYES, texture);
    }

    public static RenderType entityTranslucentEmissive(Identifier texture) {
        return of("entity_translucent_emissive", RenderPipelines.ENTITY_TRANSLUCENT_EMISSIVE, texture);
    }

    public static RenderType entityCutout(Identifier texture) {
        return of("entity_cutout", RenderPipelines.ENTITY_CUTOUT, texture);
    }

    /**
     * A new render type is built on every call here, whereas Minecraft memoizes these render types
     * per texture.
     */
    private static RenderType of(String name, RenderPipeline pipeline, Identifier texture) {
        return RenderType.create(name, RenderSetup.builder(pipeline).withTexture("Sampler0", texture).createRenderSetup());
    }
}
